/*
 * Supplies the filter screen's pager with a new fragment for each tab, created each time the pager
 * asks. It reports the tab count the caller passed in.
 */
package com.torrorex.mydiscounter.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.torrorex.mydiscounter.Fragments.FilterDistance;
import com.torrorex.mydiscounter.Fragments.FilterPopularity;
import com.torrorex.mydiscounter.Fragments.FilterRating;

/**
 * Filter tabs: distance, rating, popularity.
 */
public class FiltersPagerAdapter extends FragmentStatePagerAdapter {

    int tabCount;

    public FiltersPagerAdapter(FragmentManager fm, int tabCount) {
        super(fm);
        this.tabCount = tabCount;
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position past 1 falls to the popularity page, so a tabCount above 3 repeats that
        // page instead of failing.
        switch (position) {
            case 0:
                return new FilterDistance();
            case 1:
                return new FilterRating();
            default:
                return new FilterPopularity();
        }
    }
}
