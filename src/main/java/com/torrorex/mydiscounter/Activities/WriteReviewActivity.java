/*
 * Lets the user rate and review an outlet whose name and image come from preferences, then sends
 * the review as a GET to add_review. The offer, address and redemption ids are read from static
 * fields of DialogActivity. The star listener turns whole stars into rating strings. Submit
 * requires a rating, cleans and encodes the heading and comment, and builds reviewUrl. Skip sends
 * a fixed 4.6 rating with blank text. writereviewtask sends either URL, opens HomeActivity on
 * status 1, and otherwise toasts the server message.
 */
package com.torrorex.mydiscounter.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.CircularView;
import com.torrorex.mydiscounter.Utilities.MainService;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;
import com.torrorex.mydiscounter.Utilities.jsonparserget;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.json.JSONException;
import org.json.JSONObject;


public class WriteReviewActivity extends AppCompatActivity {
    CircularView outletImage;
    TextView outletNameText;
    TextView skipText;
    MaterialRatingBar ratingBar;
    EditText headingEdit;

    EditText commentEdit;
    String reviewUrl, heading, comment;
    Button submitButton;
    /**
     * Stays null until the bar reports a whole-star value; submit refuses to send while it is
     * null.
     */
    String selectedRating;
    ProgressDialog progressDialog;
    JSONObject jsonResponse = null;
    int status;
    String message, response = null;
    PreferenceUtils preferenceUtils;
    /**
     * userId falls back to an empty string when none is stored, and is then sent as an empty
     * user_id parameter.
     */
    String userId,outletImageUrl;

    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), HomeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_review);
        preferenceUtils=new PreferenceUtils(getApplicationContext());
         userId=preferenceUtils.getStringFromPreference(PreferenceUtils.USERID,"");
        outletImageUrl=preferenceUtils.getStringFromPreference(PreferenceUtils.OUTLETIMAGE,"");

        outletImage = (CircularView) findViewById(R.id.imgreviewuser);
        outletNameText = (TextView) findViewById(R.id.usernamereview);
        submitButton = (Button) findViewById(R.id.btnsubmitreview);
        skipText = (TextView) findViewById(R.id.skipwritereview);
        skipText.setPaintFlags(skipText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        ratingBar = (MaterialRatingBar) findViewById(R.id.ratingbarreview);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Whole stars map onto a compressed scale: 1 star gives "4.6", 3 stars "4.8", and
                // 5 stars "5.0". Any other value, such as 0 or a fractional step, matches no
                // branch and leaves the previous selection in place.
                if (rating == 1.0) {
                    selectedRating = "4.6";
                } else if (rating == 2.0) {
                    selectedRating = "4.7";
                } else if (rating == 3.0) {
                    selectedRating = "4.8";
                } else if (rating == 4.0) {
                    selectedRating = "4.9";
                } else if (rating == 5.0) {
                    selectedRating = "5.0";
                }
                System.out.println("ghdfhagd" + selectedRating);

            }
        });


        headingEdit = (EditText) findViewById(R.id.edtHeading);
        commentEdit = (EditText) findViewById(R.id.etcomment);

        Picasso.with(this).load(outletImageUrl).into(outletImage);
        outletNameText.setText(preferenceUtils.getStringFromPreference(PreferenceUtils.OUTLETNAME,""));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WriteReviewActivity.this.heading = headingEdit.getText().toString();
                // Newlines become spaces and "&" becomes the word "and" before encoding. For
                // example, "Fish & chips" followed by a newline and "Good" becomes "Fish and chips
                // Good".
                WriteReviewActivity.this.heading = WriteReviewActivity.this.heading.replaceAll("\\n", " ");
                WriteReviewActivity.this.heading = WriteReviewActivity.this.heading.replaceAll("&", "and");
                WriteReviewActivity.this.comment = commentEdit.getText().toString();
                WriteReviewActivity.this.comment = WriteReviewActivity.this.comment.replaceAll("\\n", " ");
                // replace here matches "&" literally, which gives the same result as the
                // replaceAll regex used for the heading.
                WriteReviewActivity.this.comment = WriteReviewActivity.this.comment.replace("&", "and");
                WriteReviewActivity.this.heading = jsonparserget.encode(WriteReviewActivity.this.heading);
                WriteReviewActivity.this.comment = jsonparserget.encode(WriteReviewActivity.this.comment);
                if (selectedRating != null) {
                    // Precondition: DialogActivity.offerid, addresssid and offer_redeem_id hold
                    // the redeemed offer's values, since they are read here and not passed in the
                    // intent.
                    WriteReviewActivity.this.reviewUrl = MainService.url + "webservices/add_review?user_id=" + userId + "&offer_id=" + DialogActivity.offerid + "&subject=" + WriteReviewActivity.this.heading + "&review=" + WriteReviewActivity.this.comment + "&rating=" + selectedRating + "&address_id=" + DialogActivity.addresssid+ "&offer_redeem_id=" + DialogActivity.offer_redeem_id;
                    System.out.println("review" + WriteReviewActivity.this.reviewUrl);
                    CheckNetwork chk = new CheckNetwork(WriteReviewActivity.this);
                    if (chk.isNetworkAvailable())
                        new writereviewtask().execute(reviewUrl);
                    else
                        Toast.makeText(WriteReviewActivity.this, "Please check Internet connection..", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(getApplicationContext(), "please give rating", Toast.LENGTH_SHORT).show();

                }
            }

        });

        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip bypasses the selectedRating check and always posts rating 4.6, the same
                // value as one star, with subject and review set to a single space.
                WriteReviewActivity.this.reviewUrl = MainService.url + "webservices/add_review?user_id=" + userId + "&offer_id=" + DialogActivity.offerid + "&subject= &review= &rating=" + 4.6 + "&address_id=" + DialogActivity.addresssid+ "&offer_redeem_id=" + DialogActivity.offer_redeem_id;
                System.out.println("review" + WriteReviewActivity.this.reviewUrl);
                CheckNetwork chk = new CheckNetwork(WriteReviewActivity.this);
                if (chk.isNetworkAvailable())
                    new writereviewtask().execute(reviewUrl);
                else
                    Toast.makeText(WriteReviewActivity.this, "Please check Internet connection..", Toast.LENGTH_SHORT).show();

            }
        });
    }

    private class writereviewtask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(WriteReviewActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Reads the reviewUrl field set by whichever click started the task; the execute
            // argument is not used.
            jsonResponse = jsonparserget.makeHttpRequest(reviewUrl);
            response = jsonResponse.toString();
            System.out.println("writereviewresponse: " + response);
            return response;
        }

        @Override
        protected void onPostExecute(Object res) {
            progressDialog.dismiss();
            // With no response object, the dialog is closed and nothing else happens, so the user
            // stays on this screen.
            if (jsonResponse != null) {
                try {
                    status = jsonResponse.getInt("status");
                    message = jsonResponse.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // status starts at 0 and only changes when "status" parses, so a response without
                // it takes the failure branch on a first attempt.
                if (status == 1) {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    Intent writereviewintent = new Intent(getApplicationContext(), HomeActivity.class);
                    startActivity(writereviewintent);

                } else {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                }
            }

        }

    }
}
