/*
 * Shows one outlet's reviews in a list above a rating summary with five count labels and five
 * progress bars. onCreate takes outlet_id from the intent extras, binds the views and starts
 * reviewtask when the network is available. The task shows the dialog in onPreExecute and fetches
 * JSON in the background. On the main thread it builds a ReviewModel for each data entry for the
 * RecyclerView, shows outlet_data as the overall rating, and fills the summary from
 * review_strength. Index 0 of review_strength is the total; indexes 5 down to 1 feed labels and
 * bars 1 to 5, and every bar uses the total as its maximum.
 */
package com.torrorex.mydiscounter.Activities;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Adapters.ReviewAdapter;
import com.torrorex.mydiscounter.DataModels.ReviewModel;
import com.torrorex.mydiscounter.Utilities.MainService;
import com.torrorex.mydiscounter.Utilities.jsonparserget;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewActivity extends AppCompatActivity {
    /**
     * Only a response status of 1 updates the screen.
     */
    int status;

    String reviewId;
    String userId;
    String offerId;
    String outletId;
    String categoryId;
    String subject;
    String reviewText;
    String rating;
    String reviewStatus;

    String outletName;
    String userFirstName;
    String userLastName;
    String reviewImage;
    String offerName;
    String requestUrl;
    String outletIdExtra;
    String responseText;

    JSONObject responseJson = null;
    Bundle extras;

    ArrayList<ReviewModel> reviews;

    TextView noDataText;

    ImageView backButton;

    RecyclerView reviewList;

    TextView totalRatingText;
    TextView reviewCountText;

    String outletData;
    /**
     * Index 0 holds the total review count; indexes 1 to 5 hold the per-rating counts, read in
     * reverse onto the bars.
     */
    JSONArray reviewStrength;

    ProgressBar ratingProgressBar1;
    ProgressBar ratingProgressBar2;
    ProgressBar ratingProgressBar3;
    ProgressBar ratingProgressBar4;
    ProgressBar ratingProgressBar5;

    TextView ratingCount1;
    TextView ratingCount2;
    TextView ratingCount3;
    TextView ratingCount4;
    TextView ratingCount5;

    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);

        extras = getIntent().getExtras();
        outletIdExtra = extras.getString("outlet_id");

        noDataText = (TextView) findViewById(R.id.textrecyclerreview);
        // Hidden until a response arrives with an empty data array.
        noDataText.setVisibility(View.GONE);

        // Built with the activity itself as context, since onPreExecute shows it as a window.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);

        backButton = (ImageView) findViewById(R.id.rebackreview);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        totalRatingText = (TextView) findViewById(R.id.totalrating);
        reviewCountText = (TextView) findViewById(R.id.log);

        ratingProgressBar1 = (ProgressBar) findViewById(R.id.progressbar1);
        ratingProgressBar2 = (ProgressBar) findViewById(R.id.progressbar2);
        ratingProgressBar3 = (ProgressBar) findViewById(R.id.progressbar3);
        ratingProgressBar4 = (ProgressBar) findViewById(R.id.progressbar4);
        ratingProgressBar5 = (ProgressBar) findViewById(R.id.progressbar5);

        ratingCount1 = (TextView) findViewById(R.id.progress1count);
        ratingCount2 = (TextView) findViewById(R.id.progress2count);
        ratingCount3 = (TextView) findViewById(R.id.progress3count);
        ratingCount4 = (TextView) findViewById(R.id.progress4count);
        ratingCount5 = (TextView) findViewById(R.id.progress5count);


        reviews = new ArrayList<ReviewModel>();

        reviewList = (RecyclerView) findViewById(R.id.recyclerreview);
        reviewList.setHasFixedSize(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());

        reviewList.setLayoutManager(layoutManager);
        reviewList.setItemAnimator(new DefaultItemAnimator());

        // The outlet id is appended as it is; a missing extra would be sent as "null".
        requestUrl = MainService.url + "webservices/outlet_reviews?outlet_id=" + outletIdExtra;

        System.out.println("review" + requestUrl);
        CheckNetwork newtwrk = new CheckNetwork(this);
        if (newtwrk.isNetworkAvailable()) {
            // The task ignores this argument and reads the requestUrl field instead.
            new reviewtask().execute(requestUrl);
        } else {
            Toast.makeText(this, "Please check Internet connection..", Toast.LENGTH_SHORT).show();
        }

    }

    private class reviewtask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {

            // Runs on a background thread and stores the result in the shared field that
            // onPostExecute reads.
            responseJson = jsonparserget.makeHttpRequest(requestUrl);
            responseText = responseJson.toString();

            System.out.println("reviewresponse: " + responseText);

            return responseText;
        }

        @Override
        protected void onPostExecute(String s) {
            // Dismissed before any check, so the dialog closes whatever the response.
            progressDialog.dismiss();
            if (responseJson != null) {
                try {
                    status = responseJson.getInt("status");
                    if (status == 1) {
                        JSONArray dataJsonArray = responseJson.getJSONArray("data");
                        // An empty array shows the no-data text, but the code still sets an empty
                        // adapter and goes on to fill the rating summary.
                        if (dataJsonArray.length() == 0) {
                            noDataText.setVisibility(View.VISIBLE);
                            noDataText.setText(getResources().getString(R.string.nodataavail));
                        } else {
                            for (int i = 0; i < dataJsonArray.length(); i++) {
                                JSONObject jsonObject = dataJsonArray.getJSONObject(i);
                                reviewId = jsonObject.getString("id");
                                // The reviewer's id, overwritten for each review in turn.
                                userId = jsonObject.getString("user_id");
                                offerId = jsonObject.getString("offer_id");
                                outletId = jsonObject.getString("outlet_id");
                                categoryId = jsonObject.getString("category_id");
                                subject = jsonObject.getString("subject");
                                reviewText = jsonObject.getString("review");
                                rating = jsonObject.getString("rating");
                                reviewStatus = jsonObject.getString("status");
                                outletName = jsonObject.getString("outlet");
                                userFirstName = jsonObject.getString("ufname");
                                userLastName = jsonObject.getString("ulname");
                                reviewImage = jsonObject.getString("image");
                                offerName = jsonObject.getString("offer");


                                ReviewModel model = new ReviewModel(reviewId, userId, offerId, outletId, categoryId, subject,
                                        reviewText, rating, reviewStatus, outletName, userFirstName, userLastName, reviewImage, offerName);
                                // The reviews list is never cleared, so it grows only within this
                                // single task run.
                                reviews.add(model);
                                System.out.println("sjglfdxhjgkhdfikxg" + reviews);

                            }
                        }
                        ReviewAdapter reviewAdapter = new ReviewAdapter(getApplicationContext(), reviews);
                        reviewList.setAdapter(reviewAdapter);

                        // Shown exactly as the server sends it, with no number formatting.
                        outletData = responseJson.getString("outlet_data");

                        totalRatingText.setText(outletData);

                        reviewStrength = responseJson.getJSONArray("review_strength");

                        // With review_strength [12, 5, 3, 2, 1, 1] the label reads the reviews
                        // string followed by " (12)".
                        reviewCountText.setText(getResources().getString(R.string.reviews) + " (" + reviewStrength.get(0) + ")");

                        // Counts map in reverse: with [12, 5, 3, 2, 1, 1], ratingCount1 shows 1
                        // (index 5) and ratingCount5 shows 5 (index 1).
                        ratingCount1.setText(reviewStrength.get(5) + "");
                        ratingCount2.setText(reviewStrength.get(4) + "");
                        ratingCount3.setText(reviewStrength.get(3) + "");
                        ratingCount4.setText(reviewStrength.get(2) + "");
                        ratingCount5.setText(reviewStrength.get(1) + "");

                        // A value that does not parse as an int stops the remaining bars here; the
                        // count labels above are already set.
                        try {
                            System.out.println("progress1" + reviewStrength.get(0));
                            // Every bar shares the total as its maximum; with total 12 and index 5
                            // holding 1, bar 1 fills 1/12 of its length.
                            int max = Integer.parseInt(reviewStrength.get(0) + "");
                            int progress1 = Integer.parseInt(reviewStrength.get(5) + "");
                            System.out.println("fshbg" + progress1);
                            ratingProgressBar1.setMax(max);
                            ratingProgressBar1.setProgress(progress1);

                            int progress2 = Integer.parseInt(reviewStrength.get(4) + "");
                            System.out.println("fshbg" + progress2);
                            ratingProgressBar2.setMax(max);
                            ratingProgressBar2.setProgress(progress2);

                            int progress3 = Integer.parseInt(reviewStrength.get(3) + "");
                            System.out.println("fshbg" + progress3);
                            ratingProgressBar3.setMax(max);
                            ratingProgressBar3.setProgress(progress3);

                            int progress4 = Integer.parseInt(reviewStrength.get(2) + "");
                            System.out.println("fshbg" + progress4);
                            ratingProgressBar4.setMax(max);
                            ratingProgressBar4.setProgress(progress4);

                            int progress5 = Integer.parseInt(reviewStrength.get(1) + "");
                            System.out.println("fshbg" + progress5);
                            ratingProgressBar5.setMax(max);
                            ratingProgressBar5.setProgress(progress5);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }
    }
}
