/*
 * Puts one marker for each outlet of the current category on a map. onCreate picks the list set
 * from AllOffers or NewOffers according to CommonAllActivity.currenttab. onMapReady then walks
 * those lists by index to place the markers and centre the camera.
 */
package com.torrorex.mydiscounter.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.torrorex.mydiscounter.Fragments.AllOffers;
import com.torrorex.mydiscounter.Fragments.NewOffers;
import com.torrorex.mydiscounter.R;

import java.util.ArrayList;

/**
 * Map of the category's outlets, one marker each, from the lists of the tab that is shown in
 * CommonAllActivity.
 */
public class CommonMapActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * These point at the fragments' own static lists, not copies. The latitude, longitude and
     * title at the same index describe one outlet, so all three lists must be the same length.
     */
    ArrayList<Double> lattitudes, longitudes;
    ArrayList<String> titlelist;
    TextView titleView;
    ImageView backButton;
    SupportMapFragment mapFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_map);

        titleView = (TextView) findViewById(R.id.title);
        // The title comes from the static category name.
        titleView.setText(CommonAllActivity.categoryname);
        backButton = (ImageView) findViewById(R.id.Back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Any tab value other than 1 maps the AllOffers lists.
        if (CommonAllActivity.currenttab == 1) {
            lattitudes = NewOffers.lattitudes;
            longitudes = NewOffers.longitudes;
            titlelist = NewOffers.titlelist;
        } else {
            lattitudes = AllOffers.lattitudes;
            longitudes = AllOffers.longitudes;
            titlelist = AllOffers.titlelist;
        }

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.commonmap);
        mapFragment.getMapAsync(this);
    }

    /**
     * The camera goes to the first outlet, or to the user's position when the list is empty.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        LatLng center = new LatLng(HomeActivity.latitude, HomeActivity.longitude);
        for (int i = 0; i < lattitudes.size(); i++) {
            LatLng point = new LatLng(lattitudes.get(i), longitudes.get(i));
            googleMap.addMarker(new MarkerOptions().position(point).title(titlelist.get(i)));
            if (i == 0) {
                center = point;
            }
        }
        // For example, with an outlet at (24.5, 54.4) at index 0, the camera centres there at zoom
        // 12; later points never move it.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 12));
    }
}
