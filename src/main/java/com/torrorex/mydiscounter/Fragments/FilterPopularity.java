/*
 * Fragment with no content of its own.
 */
package com.torrorex.mydiscounter.Fragments;

import android.support.v4.app.Fragment;

public class FilterPopularity extends Fragment {
}
