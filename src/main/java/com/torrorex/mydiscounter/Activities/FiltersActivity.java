/*
 * Hosts a three-tab filter screen for distance, rating and popularity, with pages supplied by
 * FiltersPagerAdapter in a ViewPager. Tabs and pager stay in step both ways: swipes move the
 * selected tab through TabLayoutOnPageChangeListener, and taps move the pager in onTabSelected.
 * The selected tab carries the green icon and text colour, the others grey.
 */
package com.torrorex.mydiscounter.Activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrorex.mydiscounter.Adapters.FiltersPagerAdapter;
import com.torrorex.mydiscounter.R;

public class FiltersActivity extends AppCompatActivity {

    TextView titleView;
    ImageView backButton;
    int selectedTab = 0;
    TabLayout tabLayout;
    ViewPager viewPager;
    FiltersPagerAdapter pagerAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filters);

        titleView= (TextView) findViewById(R.id.titlefilters);
        backButton= (ImageView) findViewById(R.id.Backfilters);

        titleView.setText(getResources().getString(R.string.filters));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this screen to return to whichever one opened it.
                FiltersActivity.this.finish();
            }
        });
        viewPager = (ViewPager) findViewById(R.id.viewpagerfilters);
        tabLayout = (TabLayout) findViewById(R.id.tabfilters);


        // Grey for unselected tab text, green for the selected one.
        tabLayout.setTabTextColors(getResources().getColor(R.color.grey), getResources().getColor(R.color.green));
        // The first tab added is selected by TabLayout, so it starts with the green icon while the
        // other two start grey.
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.distance)).setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.filterdistancegreen, null)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.rating)).setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ratinggrey, null)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.popularity)).setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.popularitygrey, null)));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Passes the tab count of three so the pager has one page per tab.
        pagerAdapter=new FiltersPagerAdapter(getSupportFragmentManager(),tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                System.out.println("hjdsgf"+tab.getPosition());
                // A tapped tab shows its page; for a swipe the pager is already there.
                viewPager.setCurrentItem(tab.getPosition());
                // Reapplies the same grey and green colours on each selection.
                tabLayout.setTabTextColors(getResources().getColor(R.color.grey), getResources().getColor(R.color.green));
                // Positions 0 to 2 match the order the tabs were added.
                if (tab.getPosition() == 0) {
                    tab.setIcon(R.drawable.filterdistancegreen);
                } else if (tab.getPosition() == 1) {
                    tab.setIcon(R.drawable.ratinggreen);
                } else if (tab.getPosition() == 2) {
                    tab.setIcon(R.drawable.popularitygreen);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Returns the tab being left to its grey icon, pairing with the green set in
                // onTabSelected.
                if (tab.getPosition() == 0) {
                    tab.setIcon(R.drawable.filterdistancegrey);
                } else if (tab.getPosition() == 1) {
                    tab.setIcon(R.drawable.ratinggrey);
                } else if (tab.getPosition() == 2) {
                    tab.setIcon(R.drawable.popularitygrey);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }
}
