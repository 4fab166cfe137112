/*
 * Picks which page to show from the "pos" argument and swaps it in when the view is created. Home
 * is nested inside this fragment, while the other three pages replace the host frame through the
 * parent manager, which also removes this fragment.
 */
package com.torrorex.mydiscounter.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrorex.mydiscounter.R;

/**
 * Home tab host placed in HomeActivity's frame. Argument "pos" picks the page: 0 Home,
 * 1 Favourites, 2 Notifications, 3 Profile. Without arguments it shows Home.
 */
public class MainHome extends Fragment {

    // Written by Home from the home reply; read at sign-out.
    public static int profilestatus;
    public static String userpin;
    View view;
    /**
     * Stays 0, which selects Home, when the arguments are missing or lack "pos"; any value above 3
     * also gives Home.
     */
    int pos;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.mainhome, container, false);

        if (getArguments() != null) {
            pos = getArguments().getInt("pos");
        }
        Fragment page;
        if (pos == 1) {
            page = new Favourites();
        } else if (pos == 2) {
            page = new Notifications();
        } else if (pos == 3) {
            page = new Profile();
        } else {
            page = new Home();
        }
        if (page instanceof Home) {
            // The child manager ties Home's lifetime to this fragment and places it in the
            // container of the mainhome layout.
            getChildFragmentManager().beginTransaction().replace(R.id.mainhomecontainer, page).commit();
        } else {
            // The other pages take HomeActivity's frame themselves, where its back handling finds them.
            getFragmentManager().beginTransaction().replace(R.id.framelayout, page).commit();
        }

        return view;
    }
}
