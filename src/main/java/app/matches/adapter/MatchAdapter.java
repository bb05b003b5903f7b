/*
 * Fills a RecyclerView with one section of match tips: a header with a fixed title, then up to
 * twelve rows taken in order from a shared list. The sectioned base adapter gets the layout from
 * getSectionCount and getItemCountForSection, then calls the create methods to build header and
 * row holders and the bind methods to fill them. Binding a row copies the match's fields into the
 * holder's views. Picasso loads the league logo from a remote URL and the sport icon from
 * drawables, and the odds text is coloured by the tip's status. Each holder loads its bold font
 * from the app's assets when it is built.
 */
package app.matches.adapter;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import fx.com.fenixsol.fenixpalpite.R;

import app.tips.model.MatchItem;

import app.recycler.sections.SectionedAdapter;

import java.util.ArrayList;

import org.joda.time.LocalDate;

import me.grantland.widget.AutofitTextView;

public class MatchAdapter extends SectionedAdapter<MatchAdapter.MatchHeaderHolder, MatchAdapter.MatchHolder, MatchAdapter.MatchEmptyHolder> {

    /**
     * Used to inflate headers and read by the inner holder classes through MatchAdapter.this, so
     * it must be set before any holder is created.
     */
    Activity activity;
    /**
     * Shared with the caller. Counts and binds read it live, so its size and order at bind time
     * decide what each row shows.
     */
    ArrayList<MatchItem> matches;

    /**
     * The list is not copied. At most its first twelve matches are shown.
     */
    public MatchAdapter(Activity activity, ArrayList<MatchItem> matches) {
        this.activity = activity;
        this.matches = matches;
    }

    @Override
    protected boolean hasFooter(int section) {
        // Every section reports no footer, so the footer create and bind methods below carry no
        // logic.
        return false;
    }

    @Override
    protected void onBindItemViewHolder(MatchAdapter.MatchHolder holder, int section, final int position) {
        // a second section would continue after the twelve items of the first one
        int index;
        // With one section, only section 0 arrives here, so index equals position and stays in
        // 0..11.
        if (section == 1) {
            index = position + 12;
        } else {
            index = position;
        }

        final MatchItem currMatch = matches.get(index);
        // The base comes from the "tips.logos" system property when it is set, otherwise from the
        // fixed default, and the league image name is appended to it. Html.fromHtml turns any HTML
        // entities in the result into plain characters before Picasso gets the URL.
        String image_url = Html.fromHtml(System.getProperty("tips.logos", "https://tips.example") + "/uploads/league/" + currMatch.getLeagueImage()).toString();
        Log.e("hththt", image_url);
        RequestCreator target = Picasso.get().load(image_url);
        // fit() scales the logo to the ImageView's measured size, so Picasso waits for layout
        // before decoding.
        target.fit();
        target.into(holder.leagueImage);


        holder.leagueName.setText(currMatch.getLeagueName());
        holder.hostName.setText(currMatch.getHostName());
        holder.awayName.setText(currMatch.getAwayName());
        // Keeps the first five characters, so a time such as "18:30:00" shows as "18:30". A value
        // shorter than five characters throws StringIndexOutOfBoundsException.
        String time = String.valueOf(currMatch.getMatchTime()).substring(0, 5);
        holder.matchTime.setText(time);
        String input = currMatch.getMatchDate();
        // The stored date must match yyyy-MM-dd or Joda throws IllegalArgumentException. The
        // output puts day, month and year in that order, separated by dots.
        LocalDate dtf = LocalDate.parse(input, org.joda.time.format.DateTimeFormat.forPattern("yyyy-MM-dd"));
        String date = dtf.toString("dd.MM.yyyy");
        holder.matchDate.setText(date);
        holder.prediction.setText(currMatch.getPrediction());
        // The odds go into the view named winLoseImage. The status branch below adds an icon and a
        // colour around this text.
        holder.winLoseImage.setText(String.valueOf(currMatch.getOdds()));
        // Only "8" gives PREMIUM; "9" and every other value fall to GRÁTIS. A null tip type throws
        // NullPointerException here.
        if (currMatch.getTipType().equals("9"))
            holder.freeLabel.setText("GRÁTIS");
        else if (currMatch.getTipType().equals("8"))
            holder.freeLabel.setText("PREMIUM");
        else holder.freeLabel.setText("GRÁTIS");


        // The match ignores case. Any sport other than football or tennis, including unknown ones,
        // gets the basketball icon.
        if (currMatch.getSportType().equalsIgnoreCase("football")) {
            Picasso.get().load(R.drawable.ic_football).into(holder.matchTypeImage);
        } else if (currMatch.getSportType().equalsIgnoreCase("tennis")) {
            Picasso.get().load(R.drawable.ic_tennis).into(holder.matchTypeImage);
        } else {
            Picasso.get().load(R.drawable.ic_basketball).into(holder.matchTypeImage);
        }


        // A "-" score from the data is shown as "_". Any other string is shown unchanged.
        if (currMatch.getHomeScore().equalsIgnoreCase("-")) {
            holder.homeScore.setText("_");
        } else {
            holder.homeScore.setText(currMatch.getHomeScore());
        }

        if (currMatch.getAwayScore().equalsIgnoreCase("-")) {
            holder.awayScore.setText("_");
        } else {
            holder.awayScore.setText(currMatch.getAwayScore());
        }


        // Only these four statuses set an icon and a colour. Any other status leaves both as they
        // were on the reused view.
        if (currMatch.getStatus().equalsIgnoreCase("won")) {
            holder.winLoseImage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_won_tip_icon, 0, 0, 0);
            holder.winLoseImage.setTextColor(Color.parseColor("#04a508"));
        } else if (currMatch.getStatus().equalsIgnoreCase("lost")) {
            holder.winLoseImage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lost_tip_icon, 0, 0, 0);
            holder.winLoseImage.setTextColor(Color.parseColor("#dd0a0a"));
        } else if (currMatch.getStatus().equalsIgnoreCase("pending")) {
            holder.winLoseImage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.rotate, 0, 0, 0);
            holder.winLoseImage.setTextColor(Color.parseColor("#3AC8EB"));
        } else if (currMatch.getStatus().equalsIgnoreCase("postponed")) {
            holder.winLoseImage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_postponed_tip_icon, 0, 0, 0);
            holder.winLoseImage.setTextColor(Color.parseColor("#607d8b"));
        }


    }

    @Override
    protected void onBindFooterViewHolder(MatchAdapter.MatchEmptyHolder holder, int section) {

    }

    @Override
    protected void onBindHeaderViewHolder(MatchAdapter.MatchHeaderHolder holder, int section) {

        // Section 0 is the only section, so every header gets this title.
        if (section == 0)
            holder.sectionTitle.setText("ÚLTIMOS PALPITES ACERTADOS");


    }

    @Override
    protected MatchAdapter.MatchHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        View view;
        // attachToRoot is false because the RecyclerView attaches rows itself. The parent is still
        // passed so the layout's own layout params apply.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        view = inflater.inflate(R.layout.row_match_item, parent, false);
        return new MatchAdapter.MatchHolder(view);
    }

    @Override
    protected MatchAdapter.MatchEmptyHolder onCreateFooterViewHolder(ViewGroup parent, int itemType) {
        // Returns no holder, since hasFooter reports no footer for any section.
        return null;

    }

    @Override
    protected MatchAdapter.MatchHeaderHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Headers are inflated with the stored activity, while rows use the parent's context.
        LayoutInflater inflater = LayoutInflater.from(this.activity);
        view = inflater.inflate(R.layout.matches_header, parent, false);
        return new MatchAdapter.MatchHeaderHolder(view);
    }


    /**
     * The count is twelve, or the list size when it is smaller. With 15 matches the last three are
     * never shown.
     */
    @Override
    protected int getItemCountForSection(int section) {
        if (section == 0)
            return Math.min(12, matches.size());
        else
            return 0;
    }


    @Override
    protected int getSectionCount() {
        // A single section means one header, followed by at most twelve rows.
        return 1;
    }

    /**
     * Looks up the row's views once per holder and sets their font, so binding only changes text,
     * images and colours.
     */
    public class MatchHolder extends RecyclerView.ViewHolder {

        // AssetManager is a class, which provides access to an application's raw
        // asset files.
        AssetManager assetManager;

        // holds the font, actually a type, from the assets folder.
        Typeface boldTypeface;

        // these are all text views like the name of the host team and away team and score
        TextView hostName
                , awayName
                , homeScore
                , awayScore
                , leagueName;

        // view draws and instantiates an image object
        ImageView matchTypeImage,
                leagueImage
                ;
        // these are all text views like the time, gametype,date,status
        AutofitTextView matchTime,
                matchDate,
                prediction,
                freeLabel,
                winLoseImage
                ;

        public MatchHolder(View viewItems) {
            super(viewItems);


            // Creates a Typeface from the asset on each holder construction. createFromAsset
            // throws RuntimeException if the font file is not in the assets.
            this.assetManager = MatchAdapter.this.activity.getApplicationContext().getAssets();
            this.boldTypeface = Typeface.createFromAsset(assetManager, "fonts/OpenSans-Bold.ttf");

            // Each id must exist in row_match_item. A missing id gives null, and the setTypeface
            // call after it then throws NullPointerException.
            this.hostName = viewItems.findViewById(R.id.hostNameTV);
            hostName.setTypeface(boldTypeface);
            this.awayName = viewItems.findViewById(R.id.AwayNameTV);
            awayName.setTypeface(boldTypeface);
            this.homeScore = viewItems.findViewById(R.id.HomeScoreTV);
            homeScore.setTypeface(boldTypeface);
            this.winLoseImage = viewItems.findViewById(R.id.WinLoseImg);
            winLoseImage.setTypeface(boldTypeface);
            this.matchTime = viewItems.findViewById(R.id.matchTimeTV);
            matchTime.setTypeface(boldTypeface);
            this.awayScore = viewItems.findViewById(R.id.AwayScoreTV);
            awayScore.setTypeface(boldTypeface);
            this.prediction = viewItems.findViewById(R.id.GamePrediction);
            prediction.setTypeface(boldTypeface);
            this.matchDate = viewItems.findViewById(R.id.MatchDatetv);
            matchDate.setTypeface(boldTypeface);
            // The two image views get no font; only the text views are styled.
            this.leagueImage = viewItems.findViewById(R.id.LeagueMatchImg);
            this.matchTypeImage = viewItems.findViewById(R.id.match_type);
            this.freeLabel = viewItems.findViewById(R.id.freeTV);
            freeLabel.setTypeface(boldTypeface);
            this.leagueName = viewItems.findViewById(R.id.LeagueNameTv);
            leagueName.setTypeface(boldTypeface);
        }
    }

    /**
     * Holds the title view of matches_header, styled with the same bold asset font as the rows.
     */
    public class MatchHeaderHolder extends RecyclerView.ViewHolder {

        // AssetManager is a class, which provides access to an application's raw
        // asset files.
        AssetManager assetManager;

        // holds the font, actually a type, from the assets folder.
        Typeface boldTypeface;

        public TextView sectionTitle;


        public MatchHeaderHolder(View headerView) {
            super(headerView);


            this.assetManager = MatchAdapter.this.activity.getApplicationContext().getAssets();
            this.boldTypeface = Typeface.createFromAsset(assetManager, "fonts/OpenSans-Bold.ttf");

            // The id is looked up in the matches_header layout that onCreateHeaderViewHolder
            // inflates.
            this.sectionTitle = headerView.findViewById(R.id.person_video_list_honey_count);
            this.sectionTitle.setTypeface(boldTypeface);

        }
    }

    /**
     * Fills the footer type argument of the base adapter; this adapter never creates an instance.
     */
    public class MatchEmptyHolder extends RecyclerView.ViewHolder {

        protected MatchEmptyHolder() {
            super(null);
        }

    }
}
