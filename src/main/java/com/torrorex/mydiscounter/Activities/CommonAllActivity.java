/*
 * Shows a category's offers in one of two tabs and starts search and filters for that category.
 * The category id, name, image and lockcheck are kept in statics, so the filters round trip and
 * other screens can still read them after this activity finishes. showTab swaps in a fresh
 * fragment and toggles the two tab buttons.
 */
package com.torrorex.mydiscounter.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrorex.mydiscounter.Fragments.AllOffers;
import com.torrorex.mydiscounter.Fragments.NewOffers;
import com.torrorex.mydiscounter.R;

/**
 * Category screen: keeps the chosen category in statics and shows its AllOffers or NewOffers
 * tab. Search and filters of the category start here.
 */
public class CommonAllActivity extends AppCompatActivity {

    public static String categoryid, categoryname, categoryimage;
    /**
     * Holds "no" until a category is opened. After that it takes the intent's value, which is null
     * when the extra is absent.
     */
    public static String lockcheck = "no";
    /**
     * 0 while AllOffers is shown, 1 while NewOffers is; CommonMapActivity maps that tab's outlets.
     */
    public static int currenttab;
    TextView titleView;
    ImageView backButton;
    EditText searchEdit;
    Button searchButton, filtersButton, allOffersButton, newOffersButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_all);

        // Coming back from the filters screen ("backpressed") carries no category, so the
        // statics keep the category already chosen.
        if (getIntent().getStringExtra("backpressed") == null) {
            categoryid = getIntent().getStringExtra("cat_id");
            categoryname = getIntent().getStringExtra("cat_name");
            categoryimage = getIntent().getStringExtra("cat_image");
            lockcheck = getIntent().getStringExtra("lockcheck");
        }

        titleView = (TextView) findViewById(R.id.title);
        // Read from the static, so a return from filters still shows the earlier category's name.
        titleView.setText(categoryname);
        backButton = (ImageView) findViewById(R.id.Back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchEdit = (EditText) findViewById(R.id.edittextsearch);
        searchButton = (Button) findViewById(R.id.btnsearch);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent search = new Intent(CommonAllActivity.this, SearchActivity.class);
                // The text is passed exactly as typed, even when it is empty.
                search.putExtra("search_text", searchEdit.getText().toString());
                startActivity(search);
            }
        });

        // The filters screen's back opens a new CommonAllActivity, so this one is finished.
        filtersButton = (Button) findViewById(R.id.btnfilters);
        filtersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CommonAllActivity.this, FiltersCommonActivity.class));
                finish();
            }
        });

        allOffersButton = (Button) findViewById(R.id.btnalloffers);
        allOffersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(0);
            }
        });
        newOffersButton = (Button) findViewById(R.id.btnnewoffers);
        newOffersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(1);
            }
        });

        // Every creation, including the return from filters, opens on the AllOffers tab.
        showTab(0);
    }

    /**
     * Each call builds a new fragment instance and replaces whatever the container holds. The
     * button of the shown tab is disabled so that only the other one can be pressed; for example,
     * showTab(1) leaves AllOffers enabled and NewOffers disabled.
     */
    public void showTab(int tab) {
        // Set before the fragment is created, so the map screen sees the tab that is being shown.
        currenttab = tab;
        Fragment fragment = tab == 0 ? new AllOffers() : new NewOffers();
        allOffersButton.setEnabled(tab != 0);
        newOffersButton.setEnabled(tab != 1);
        getSupportFragmentManager().beginTransaction().replace(R.id.commonallcontainer, fragment).commit();
    }
}
