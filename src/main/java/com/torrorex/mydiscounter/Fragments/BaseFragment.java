/*
 * Declares a Fragment subclass that adds nothing beyond a public no-argument constructor.
 */
package com.torrorex.mydiscounter.Fragments;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    public BaseFragment() {
    }
}
