/*
 * Feeds a view pager from a fixed list of fragments. The page count is the list's size, page n
 * shows the nth fragment, and only the first three positions get titles.
 */
package app.matches.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class TipsPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public TipsPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Generate title based on item position
        switch (position) {
            // Titles are fixed per position; any position past 2 returns a null title.
            case 0:
                return "ACERTOS RECENTES";

            case 1:
                return "PALPITES FREE";

            case 2:
                return "PALPITES TOP";
        }
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the fragment instance held in the list at that position; FragmentPagerAdapter
        // calls this only when it has no fragment for that page yet.
        return fragments.get(position);


    }
}
