/*
 * Shows a screen that reuses the help layout, titled with the rateus string. Its only action is
 * the back button, which starts HomeActivity through a new intent instead of popping this fragment
 * from the back stack.
 */
package com.torrorex.mydiscounter.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrorex.mydiscounter.Activities.HomeActivity;
import com.torrorex.mydiscounter.R;

public class RateUs extends Fragment {
    TextView titleView;
    ImageView backButton;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.help,container,false);

        titleView = (TextView) v.findViewById(R.id.title);
        // The title view comes from the shared help layout; only this text differs from the Share
        // screen.
        titleView.setText(getResources().getString(R.string.rateus));
        backButton = (ImageView) v.findViewById(R.id.Back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent backIntent = new Intent(getContext(), HomeActivity.class);
                startActivity(backIntent);
            }
        });
        return  v;
    }
}
