/*
 * Loads the filter entries for the category held in CommonAllActivity.categoryid from the web
 * service and lists them in a RecyclerView. The screen also shows a fixed two-group expandable
 * list and three rows that open the distance, rating and popularity screens. onCreate wires the
 * views, builds the request URL and, if CheckNetwork reports a connection, starts FiltersTask. Its
 * background step stores the parsed reply in responseJson, and its UI-thread step reads that
 * field, adds a FilterRecyclerModel to filterModels for each array entry and sets the adapter. The
 * expandable list's height is set by hand from measured rows: once at creation, and again on each
 * group click for the state the click is about to produce.
 */
package com.torrorex.mydiscounter.Activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.torrorex.mydiscounter.Adapters.CustomExpandableListAdapter;
import com.torrorex.mydiscounter.Adapters.FilterRecyclerAdapter;
import com.torrorex.mydiscounter.DataModels.FilterRecyclerModel;
import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.MainService;
import com.torrorex.mydiscounter.Utilities.jsonparserget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FiltersCommonActivity extends AppCompatActivity {


    String responseText;
    int responseStatus;

    ImageView backButton;
    TextView titleView;
    /**
     * Held in a static field, so other classes can reach it as FiltersCommonActivity.btnapply; it
     * refers to the button of the most recently created instance.
     */
    public static Button btnapply;


    String filtersUrl;
    /**
     * Shared between the task's two steps: it is written on the worker thread in loadFilters and
     * read on the UI thread in showFilters.
     */
    JSONObject responseJson = null;

    RecyclerView filtersRecyclerView;

    FilterRecyclerAdapter filtersRecyclerAdapter;
    ArrayList<FilterRecyclerModel> filterModels;

    /**
     * These five fields hold only the array entry currently being parsed and are overwritten on
     * each pass of the loop in showFilters.
     */
    String filterId;
    String filterCategoryId;
    String subCategoryEn;
    String subCategoryAr;
    String filterStatus;
    TextView emptyText;
    LinearLayout distanceLayout,ratingLayout,popularityLayout;



    ExpandableListView expandableListView;
    CustomExpandableListAdapter expandableAdapter;
    List<String> groupTitles;
    int screenWidth;
    /**
     * Keys must be the exact strings in groupTitles, because the child click listener looks up
     * children with groupTitles.get(groupPosition).
     */
    HashMap<String, List<String>> childItemsByGroup;



    /**
     * Replaces both collections on each call, giving two groups with five children each, in
     * insertion order.
     */
    private void prepareListData() {
        this.groupTitles = new ArrayList();
        this.childItemsByGroup = new HashMap();

        this.groupTitles.add("Cuisines");
        this.groupTitles.add("Establishment Types");
        

        List list = new ArrayList();
        list.add("India");
        list.add("Pakistan");
        list.add("Australia");
        list.add("England");
        list.add("South Africa");

        List list2 = new ArrayList();
        list2.add("Brazil");
        list2.add("Spain");
        list2.add("Germany");
        list2.add("Netherlands");
        list2.add("Italy");



        this.childItemsByGroup.put(this.groupTitles.get(0), list);


        this.childItemsByGroup.put(this.groupTitles.get(1), list2);
    }

    private void setGroupIndicatorToRight() {
        // Get the width of the screen
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        // getDipsFromPixel scales by screen density, so on a 1080-pixel-wide screen with density 3
        // the indicator occupies pixels 1080-135=945 to 1080-15=1065, at the right edge.
        expandableListView.setIndicatorBounds(width - getDipsFromPixel(45), width - getDipsFromPixel(5));
    }

    /**
     * Sums the rows of getAdapter(), the flat adapter that covers the visible group and child
     * rows. measure(0, 0) asks each row for its natural size with no width limit. It is called
     * once after setAdapter, so it counts whatever rows are shown at that moment.
     */
    private void setListViewHeight(ExpandableListView listView) {
        ListAdapter expandableAdapter = listView.getAdapter();
        int totalHeight = 0;
        for (int i = 0; i < expandableAdapter.getCount(); i++) {
            View listItem = expandableAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // n rows have n-1 dividers between them: two rows of 120 px with a 2 px divider give 242
        // px.
        params.height = totalHeight + (listView.getDividerHeight() * (expandableAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Runs from the group click listener before the list toggles the group, so it sizes for the
     * state after the toggle. A group's children are counted if it is expanded and not the clicked
     * one, or if it is the clicked one and is now collapsed and about to expand. Clicking an open
     * group therefore drops its children from the total.
     */
    private void setListViewHeight(ExpandableListView listView, int group) {
        ExpandableListAdapter listAdapter = listView.getExpandableListAdapter();
        int totalHeight = 0;
        // Rows are measured at the list's own width with EXACTLY, so wrapped text yields the
        // height it will really take. The height is left UNSPECIFIED.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                View.MeasureSpec.EXACTLY);
        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
            View groupItem = listAdapter.getGroupView(i, false, null, listView);
            groupItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

            totalHeight += groupItem.getMeasuredHeight();

            if (((listView.isGroupExpanded(i)) && (i != group))
                    || ((!listView.isGroupExpanded(i)) && (i == group))) {
                for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
                    View listItem = listAdapter.getChildView(i, j, false, null,
                            listView);
                    listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

                    totalHeight += listItem.getMeasuredHeight();

                }
            }
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers are added only between group rows, not child rows. Any total below 10 px is
        // replaced with 200 px.
        int height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getGroupCount() - 1));
        if (height < 10)
            height = 200;
        params.height = height;
        listView.setLayoutParams(params);
        listView.requestLayout();

    }

    /**
     * Converts a dp value to pixels. Adding 0.5 before the int cast rounds positive results to the
     * nearest pixel: 45 at density 2.625 gives 118.125 + 0.5 = 118.625, which becomes 118.
     */
    public int getDipsFromPixel(float pixels) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (pixels * scale + 0.5f);
    }



    /**
     * Opens CommonAllActivity with the "backpressed" extra set to "ok" and does not call super.
     * This path does not finish the activity, unlike the back button's listener, which does.
     */
    @Override
    public void onBackPressed() {

        Intent back=new Intent(getApplicationContext(),CommonAllActivity.class);
        back.putExtra("backpressed","ok");
        startActivity(back);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filters_common);

        titleView=(TextView)findViewById(R.id.titlefilters);
        backButton=(ImageView)findViewById(R.id.Backfilters);
        titleView.setText(getResources().getString(R.string.filters));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent back=new Intent(getApplicationContext(),CommonAllActivity.class);
                back.putExtra("backpressed","ok");
                startActivity(back);
                FiltersCommonActivity.this.finish();
            }
        });
        btnapply=(Button)findViewById(R.id.btnapplyfilter);

        filterModels=new ArrayList<FilterRecyclerModel>();

        emptyText=(TextView)findViewById(R.id.textrecyclerfilter);
        emptyText.setVisibility(View.GONE);
        filtersRecyclerView=(RecyclerView)findViewById(R.id.recyclerfilters);
        filtersRecyclerView.setHasFixedSize(false);
        LinearLayoutManager mlayoutManager=new LinearLayoutManager(getApplicationContext());
        filtersRecyclerView.setLayoutManager(mlayoutManager);
        filtersRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // The category id is read from CommonAllActivity's static field at this moment and
        // appended to the query as is.
        filtersUrl=MainService.url+"webservices/filters?category_id="+CommonAllActivity.categoryid;
        // When offline, only a toast is shown: no task runs, the recycler gets no adapter and
        // emptyText stays hidden.
        if(new CheckNetwork(this).isNetworkAvailable()) {
            new FiltersTask().execute(new String[]{filtersUrl});
        }
        else {
            Toast.makeText(this,"Please check Internet connection..",Toast.LENGTH_SHORT).show();

        }

        distanceLayout=(LinearLayout)findViewById(R.id.lineardistance);
        ratingLayout=(LinearLayout)findViewById(R.id.linearrating);
        popularityLayout=(LinearLayout)findViewById(R.id.linearpopularity);


        distanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent distanceintent=new Intent(getApplicationContext(),DistanceActivity.class);
                startActivity(distanceintent);
            }
        });

        ratingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ratingintent=new Intent(getApplicationContext(),RatingActivity.class);
                startActivity(ratingintent);
            }
        });


        popularityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent popularityintent=new Intent(getApplicationContext(),PopularityActivity.class);
                startActivity(popularityintent);
            }
        });


        this.expandableListView = (ExpandableListView)findViewById(R.id.expandableListView);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.screenWidth = dm.widthPixels;

        setGroupIndicatorToRight();
        prepareListData();

        this.expandableAdapter = new CustomExpandableListAdapter(getApplicationContext(), this.groupTitles, this.childItemsByGroup);
        this.expandableListView.setAdapter(this.expandableAdapter);

       // Must come after setAdapter, since the row views being measured come from that adapter.
       setListViewHeight(this.expandableListView);

        this.expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            public void onGroupExpand(int groupPosition) {

                Toast.makeText(getApplicationContext(), FiltersCommonActivity.this.groupTitles.get(groupPosition) + " List Expanded.", Toast.LENGTH_SHORT).show();

            }
        });

        this.expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            public void onGroupCollapse(int groupPosition) {

                Toast.makeText(getApplicationContext(), FiltersCommonActivity.this.groupTitles.get(groupPosition) + " List Collapsed.", Toast.LENGTH_SHORT).show();

            }
        });

        this.expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Returning false after resizing lets the list perform its normal expand or
                // collapse, which is the state setListViewHeight has already sized for.
                setListViewHeight(parent, groupPosition);

                return false;
            }
        });

        this.expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // The child label is found by the group's title, then by position within that
                // group's list.
                Toast.makeText(getApplicationContext(), FiltersCommonActivity.this.groupTitles.get(groupPosition) + " -> " + FiltersCommonActivity.this.childItemsByGroup.get(FiltersCommonActivity.this.groupTitles.get(groupPosition)).get(childPosition), Toast.LENGTH_SHORT).show();

                return false;
            }
        });
    }



    /**
     * Raw AsyncTask: execute is given a String[], so the Object[] reaching doInBackground is that
     * array and the cast holds. Each method hands off to a typed helper.
     */
    private class FiltersTask extends AsyncTask
    {

        /** Fetches the filters on the worker thread. */
        protected String loadFilters(String...urls) {

            // The request uses the filtersUrl field; the urls argument is not read.
            responseJson= jsonparserget.makeHttpRequest(filtersUrl);
            responseText=responseJson.toString();
            System.out.println("filtersresponse: "+responseText);

            return responseText;
        }

        /** Fills the filter list on the UI thread. */
        protected void showFilters(String result) {

            // Reads the field set on the worker thread, which has finished by the time
            // onPostExecute runs.
            if(responseJson !=null) {

                try {
                    responseStatus=responseJson.getInt("status");
                    // Only status 1 is handled. Any other status leaves the recycler without an
                    // adapter and shows no message.
                    if(responseStatus==1) {
                        JSONArray filterarray = responseJson.getJSONArray("filters");


                        // An empty array shows the no-data text, and the adapter is still set
                        // below with the empty list.
                        if(filterarray.length()==0){
                            emptyText.setVisibility(View.VISIBLE);
                            emptyText.setText(getResources().getString(R.string.nodataavail));
                        }
                        else {

                            for (int i = 0; i < filterarray.length(); i++) {

                                JSONObject filterJson = filterarray.getJSONObject(i);

                                // Each entry needs all five keys. getString throws JSONException
                                // for a missing one, which jumps to the catch and skips
                                // setAdapter. Entries parsed before it stay in filterModels.
                                filterId=filterJson.getString("id");
                                filterCategoryId=filterJson.getString("category_id");
                                subCategoryEn =filterJson.getString("sub_category_en");
                                subCategoryAr =filterJson.getString("sub_category_ar");
                                filterStatus=filterJson.getString("status");

                                FilterRecyclerModel filterRecyclerModel=new FilterRecyclerModel(filterId,filterCategoryId,subCategoryEn,subCategoryAr,filterStatus);
                                // filterModels is created once in onCreate and never cleared here,
                                // so each run of the task appends to it.
                                filterModels.add(filterRecyclerModel);


                            }
                        }
                        filtersRecyclerAdapter=new FilterRecyclerAdapter(getApplicationContext(),filterModels);
                        filtersRecyclerView.setAdapter(filtersRecyclerAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }


        @Override
        protected Object doInBackground(Object[] params) {
            return loadFilters((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showFilters((String) result);
        }
    }

}
