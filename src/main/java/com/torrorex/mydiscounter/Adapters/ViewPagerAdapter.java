/*
 * Supplies the two tabs of a pager: position 0 gets a new LoginTabFragment and position 1 a new
 * JoinTabFragment, which is also kept in joinFragment. Each getItem call builds a fresh fragment.
 * Positions outside 0–1 return null, but getCount keeps the pager within those two.
 */
package com.torrorex.mydiscounter.Adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.torrorex.mydiscounter.Fragments.JoinTabFragment;
import com.torrorex.mydiscounter.Fragments.LoginTabFragment;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {
 
    int initialPage = 0;
    JoinTabFragment joinFragment;
    Bundle bundle;
    public ViewPagerAdapter(FragmentManager fm,int initialPage) {
        super(fm);
        this.initialPage = initialPage;
    }
 
    @Override
    public int getCount() {
        return 2;
    }
 
    @Override
    public Fragment getItem(int position) {
        bundle = new Bundle();
    	switch (position) {
           case 0:                
                return new LoginTabFragment();
            case 1:
                joinFragment= new JoinTabFragment();
                return joinFragment;
        }
        return null;
    }
}
