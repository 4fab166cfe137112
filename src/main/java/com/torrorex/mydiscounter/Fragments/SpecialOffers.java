/*
 * An empty Fragment subclass that adds no views or behaviour.
 */
package com.torrorex.mydiscounter.Fragments;

import android.support.v4.app.Fragment;

public class SpecialOffers extends Fragment {
}
