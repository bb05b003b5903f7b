package app.recycler.sections;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A {@link RecyclerView.Adapter} that displays data set in a sectioned list with a
 * header, and an optional footer for each section.
 *
 * @param <H> header view holder type
 * @param <VH> item view holder type
 * @param <F> footer view holder type
 */
public abstract class SectionedAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Four parallel arrays indexed by flat adapter position. They stay null until the first
     * refreshIndices call, and the lazy null checks below rely on that.
     */
    private int[] sectionIndices = null;
    private int[] itemIndices = null;
    private boolean[] headerFlags = null;
    private boolean[] footerFlags = null;
    private int totalCount = 0;

    /**
     * Creates a new {@link SectionedAdapter}.
     */
    public SectionedAdapter() {
        super();

        // Keep track of changes in the items hierarchy and invalidate the indices.
        registerAdapterDataObserver(new SectionObserver());
    }

    /**
     * Regenerates all the section index values.
     */
    private void populateIndices() {
        // Each section is laid out as header, then its items, then an optional footer. E.g.
        // section 0 with 2 items and a footer, then section 1 with none: 0 header(0), 1 item(0,0),
        // 2 item(0,1), 3 footer(0), 4 header(1).
        int currentIndex = 0;
        int sectionCount = getSectionCount();

        // This must walk the sections exactly as countTotalItems does. If the subclass counts
        // change between the two walks, currentIndex runs past the arrays or leaves trailing slots
        // unwritten, and those read as item 0 of section 0.
        for (int i = 0; i < sectionCount; i = i + 1) {
            // Set the header.
            setPositionInfo(currentIndex++, true, false, i, 0);

            // Iterate over all the section's items.
            int count = getItemCountForSection(i);

            for (int j = 0; j < count; j = j + 1) {
                // Set the flags for the current position.
                setPositionInfo(currentIndex++, false, false, i, j);
            }

            if (hasFooter(i)) {
                // Set the footer flags for the current position.
                setPositionInfo(currentIndex++, false, true, i, 0);
            }
        }
    }

    /**
     * Writes all four arrays at one position so they always agree. Headers and footers store item
     * index 0.
     */
    private void setPositionInfo(int currentIndex, boolean header, boolean footer, int section, int item) {
        this.headerFlags[currentIndex] = header;
        this.footerFlags[currentIndex] = footer;
        this.sectionIndices[currentIndex] = section;
        this.itemIndices[currentIndex] = item;
    }

    /**
     * Regenerates all the section index values and basic flags.
     */
    private void refreshIndices() {
        // The order matters: the total sizes the arrays, and populateIndices then fills every
        // slot.
        this.totalCount = countTotalItems();
        allocateIndices(this.totalCount);
        populateIndices();
    }

    /**
     * Reallocates the arrays used to reference indices.
     *
     * @param count The total number of items.
     */
    private void allocateIndices(int count) {
        // Fresh arrays are made on every refresh. A count of 0 gives empty, non-null arrays, so
        // the lazy checks do not fire again and any position lookup throws
        // ArrayIndexOutOfBoundsException.
        this.sectionIndices = new int[count];
        this.itemIndices = new int[count];
        this.headerFlags = new boolean[count];
        this.footerFlags = new boolean[count];
    }

    /**
     * Gets the total number of cells in all the sections.
     *
     * @return The total number of cells, headers and footers included.
     */
    private int countTotalItems() {
        int total = 0;
        int sections = getSectionCount();

        for (int i = 0; i < sections; i = i + 1) {
            int itemsInSection = getItemCountForSection(i);
            // Adds the items, one footer if present, and the header every section has. E.g. 2
            // items with a footer add 4. Item counts must not be negative, or the total falls
            // below what populateIndices writes.
            total += itemsInSection + (hasFooter(i) ? 1 : 0) + 1;
        }

        return total;
    }

    /**
     * Whether or not a section should display a footer cell.
     *
     * @param sectionIndex Index of the section.
     * @return {@code true} if the section has a footer cell, {@code false} otherwise.
     */
    protected abstract boolean hasFooter(int sectionIndex);

    /**
     * Gets the total number of sections.
     *
     * @return The number of sections.
     */
    protected abstract int getSectionCount();

    /**
     * Gets the number of cells for a given section.
     *
     * @param sectionIndex Index of the section.
     * @return The cell count for the given section.
     */
    protected abstract int getItemCountForSection(int sectionIndex);

    /**
     * Called when {@link RecyclerView} needs a new {@link RecyclerView.ViewHolder} of the
     * given type to
     * represent a section's header.
     *
     * @param parent The {@link ViewGroup} into which the new view will be added after
     *               it is bound to an adapter position.
     * @param headerViewType The view type of the new {@link RecyclerView.ViewHolder}.
     *
     * @return A new {@link RecyclerView.ViewHolder} that holds a view of the given
     *         view type.
     */
    protected abstract H onCreateHeaderViewHolder(ViewGroup parent, int headerViewType);

    /**
     * Called when {@link RecyclerView} needs a new {@link RecyclerView.ViewHolder} of the
     * given type to represent an item.
     *
     * @param parent The {@link ViewGroup} into which the new view will be added after
     *               it is bound to an adapter position.
     * @param viewType The view type of the new {@link RecyclerView.ViewHolder}.
     *
     * @return A new {@link RecyclerView.ViewHolder} that holds a view of the given
     *         view type.
     */
    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    /**
     * Called when {@link RecyclerView} needs a new {@link RecyclerView.ViewHolder} of the
     * given type to represent a section's footer.
     *
     * @param parent The {@link ViewGroup} into which the new view will be added after
     *               it is bound to an adapter position.
     * @param footerViewType The view type of the new {@link RecyclerView.ViewHolder}.
     *
     * @return A new {@link RecyclerView.ViewHolder} that holds a view of the given
     *         view type.
     */
    protected abstract F onCreateFooterViewHolder(ViewGroup parent, int footerViewType);

    /**
     * Called by {@link RecyclerView} to display the header data at the specified
     * position. This method should update the contents of the {@link RecyclerView.ViewHolder}'s
     * view to reflect the item at the given position.
     *
     * @param holder The {@link RecyclerView.ViewHolder} which should be updated to
     *               represent the contents of the header at the given position in the data set.
     * @param sectionIndex The index of the header's section.
     */
    protected abstract void onBindHeaderViewHolder(H holder, int sectionIndex);

    /**
     * Called by {@link RecyclerView} to display the item data at the specified
     * position. This method should update the contents of the {@link RecyclerView.ViewHolder}'s
     * view to reflect the item at the given position.
     *
     * @param holder The {@link RecyclerView.ViewHolder} which should be updated to
     *               represent the contents of the item at the given position in the data set.
     * @param sectionIndex The index of the item's section.
     * @param itemIndex The index of the item in its section.
     */
    protected abstract void onBindItemViewHolder(VH holder, int sectionIndex, int itemIndex);

    /**
     * Called by {@link RecyclerView} to display the footer data at the specified
     * position. This method should update the contents of the {@link RecyclerView.ViewHolder}'s
     * view to reflect the item at the given position.
     *
     * @param holder The {@link RecyclerView.ViewHolder} which should be updated to
     *               represent the contents of the footer at the given position in the data set.
     * @param sectionIndex The index of the footer's section.
     */
    protected abstract void onBindFooterViewHolder(F holder, int sectionIndex);

    /**
     * Determines the header view type for a given section.
     *
     * @param sectionIndex The section index for which to get the header view type.
     *
     * @return An integer value representing the type of the header view.
     */
    protected int getHeaderViewType(int sectionIndex) {
        // The default header, footer and item types are -1, -2 and -3. isHeaderViewType and
        // isFooterViewType test only -1 and -2, so overriding a type here needs a matching
        // override there.
        return -1;
    }

    /**
     * Determines the footer view type for a given section.
     *
     * @param sectionIndex The section index for which to get the footer view type.
     *
     * @return An integer value representing the type of the footer view.
     */
    protected int getFooterViewType(int sectionIndex) {
        return -2;
    }

    /**
     * Determines the item view type for a given section.
     *
     * @param sectionIndex The section index for which to get the item view type.
     * @param itemIndex The item index for which to get the item view type.
     *
     * @return An integer value representing the type of the item view.
     */
    protected int getItemViewType(int sectionIndex, int itemIndex) {
        return -3;
    }

    /**
     * Returns the total number of items in the data set hold by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        // Returns the cached total. It is 0 until refreshIndices has run and changes only when the
        // indices are rebuilt.
        return this.totalCount;
    }

    /**
     * Return the view type of the item at <code>position</code>: the header,
     * footer or item view type of the section it belongs to.
     *
     * @param position
     *            position to query
     * @return integer value identifying the type of the view needed to represent
     *         the item at <code>position</code>.
     */
    @Override
    public int getItemViewType(int position) {

        // Do a one-time initialization.
        if (this.sectionIndices == null) {
            // Builds the indices on first use, so this lookup works before any other setup.
            refreshIndices();
        }

        int sectionIndex = this.sectionIndices[position];
        int itemIndex = this.itemIndices[position];

        // The header test comes first. A position is never both header and footer, because
        // setPositionInfo is given at most one true flag.
        if (isHeaderPosition(position)) {
            return getHeaderViewType(sectionIndex);

        } else if (isFooterPosition(position)) {
            return getFooterViewType(sectionIndex);

        } else {
            return getItemViewType(sectionIndex, itemIndex);
        }

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Rebuilds on every call, not only the first, so counts are current from here on.
        super.onAttachedToRecyclerView(recyclerView);

        // Ensure that indices are initialized.
        refreshIndices();
    }

    /**
     * Called by {@link RecyclerView} to display the data at the specified position.
     * Binds the header, footer or item of the section the position belongs to.
     *
     * @param holder
     *            The ViewHolder which should be updated to represent the contents
     *            of the item at the given position in the data set.
     * @param position
     *            The position of the item
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts below are unchecked. The holder must be the type created for this position's
        // view type, or the subclass bind method throws ClassCastException.
        int sectionIndex = this.sectionIndices[position];
        int itemIndex = this.itemIndices[position];

        if (isHeaderPosition(position)) {
            onBindHeaderViewHolder((H) holder, sectionIndex);

        } else if (isFooterPosition(position)) {
            onBindFooterViewHolder((F) holder, sectionIndex);

        } else {
            onBindItemViewHolder((VH) holder, sectionIndex, itemIndex);
        }

    }

    /**
     * Whether or not the given position should be considered a header.
     *
     * @param position Position within the view that should be checked.
     * @return {@code true} if the position is a header position, {@code false} otherwise.
     */
    public boolean isHeaderPosition(int position) {
        // Do a one-time initialization.
        if (this.headerFlags == null) {
            refreshIndices();
        }

        return this.headerFlags[position];
    }

    /**
     * Whether or not the given position should be considered a footer.
     *
     * @param position Position within the view that should be checked.
     * @return {@code true} if the position is a footer position, {@code false} otherwise.
     */
    public boolean isFooterPosition(int position) {
        // Do a one-time initialization.
        if (this.footerFlags == null) {
            refreshIndices();
        }

        return this.footerFlags[position];
    }

    /**
     * Called when {@link RecyclerView} needs a new {@link RecyclerView.ViewHolder} of the
     * given type to represent an item.
     *
     * @param parent The {@link ViewGroup} into which the new view will be added after
     *               it is bound to an adapter position.
     * @param viewType The view type of the new view.
     *
     * @return A new {@link RecyclerView.ViewHolder} that holds a view of the given
     *         view type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        // Every view type other than -1 and -2 goes to the item factory, including -3 and any
        // custom item types.
        if (isHeaderViewType(viewType)) {
            viewHolder = onCreateHeaderViewHolder(parent, viewType);

        } else if (isFooterViewType(viewType)) {
            viewHolder = onCreateFooterViewHolder(parent, viewType);

        } else {
            viewHolder = onCreateItemViewHolder(parent, viewType);
        }

        return viewHolder;
    }

    /**
     * Gets whether or not the given view type is the default header view type.
     *
     * @param viewType The view type to check.
     * @return {@code true} if the current view type is a header, {@code false} otherwise.
     */
    protected boolean isHeaderViewType(int viewType) {
        return viewType == -1;
    }

    /**
     * Gets whether or not the given view type is the default footer view type.
     *
     * @param viewType The view type to check.
     * @return {@code true} if the current view type is a footer, {@code false} otherwise.
     */
    protected boolean isFooterViewType(int viewType) {
        return viewType == -2;
    }

    /**
     * Observer for changes in the data items of the adapter.
     */
    class SectionObserver extends RecyclerView.AdapterDataObserver {

        @Override
        public void onChanged() {
            // Rebuilds all arrays from scratch, so the cost grows with the total cell count.
            refreshIndices();
        }
    }
}
