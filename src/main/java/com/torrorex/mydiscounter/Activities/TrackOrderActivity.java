/*
 * Shows a four-step tracking screen for one order and keeps it current. The order id, date and
 * starting step arrive as intent extras, and checktrack colours the step rows from the trackStatus
 * field. While the screen is in the foreground, a Timer asks the server for the order's delivery
 * status every 30 seconds. pressCallBack stores the returned step in trackStatus and redraws.
 * onResume starts the timer and onPause cancels it, so one timer runs for each visible period.
 */
package com.torrorex.mydiscounter.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.API_class;
import com.torrorex.mydiscounter.Utilities.Retrofit_funtion_class;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrackOrderActivity extends BaseActivity {
    TextView titleView, orderIdView, orderDateView, statusView1, statusView2, statusView3, statusView4, descView1, descView2, descView3, descView4;
    ImageView backButton, tickImage1, tickImage2, tickImage3, tickImage4;
    /**
     * trackStatus holds the current step as text, "0" to "3"; the first value comes from the track
     * extra and later ones from the server.
     */
    String orderId, orderDate, trackStatus;
    /**
     * Replaced on each onResume; onPause cancels the current one.
     */
    Timer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_order);
        Intent intent = getIntent();
        orderId = intent.getStringExtra("order_id");
        orderDate = intent.getStringExtra("order_date");
        // The track extra must be present, because checktrack calls equalsIgnoreCase on it and a
        // null value would throw.
        trackStatus = intent.getStringExtra("track");
        titleView = (TextView) findViewById(R.id.title);
        backButton = (ImageView) findViewById(R.id.Back);
        tickImage1 = (ImageView) findViewById(R.id.img_tick1);
        tickImage2 = (ImageView) findViewById(R.id.img_tick2);
        tickImage3 = (ImageView) findViewById(R.id.img_tick3);
        tickImage4 = (ImageView) findViewById(R.id.img_tick4);
        orderIdView = (TextView) findViewById(R.id.tv_order_id);
        orderDateView = (TextView) findViewById(R.id.tv_order_date);
        statusView1 = (TextView) findViewById(R.id.tv_status1);
        statusView2 = (TextView) findViewById(R.id.tv_status2);
        statusView3 = (TextView) findViewById(R.id.tv_status3);
        statusView4 = (TextView) findViewById(R.id.tv_status4);
        descView1 = (TextView) findViewById(R.id.tv_desc1);
        descView2 = (TextView) findViewById(R.id.tv_desc2);
        descView3 = (TextView) findViewById(R.id.tv_desc3);
        descView4 = (TextView) findViewById(R.id.tv_desc4);
        titleView.setText(getResources().getString(R.string.track_order));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The values are appended directly after the resource labels; no separator is added here.
        orderIdView.setText(getResources().getString(R.string.order_id) + orderId);
        orderDateView.setText(getResources().getString(R.string.ordered_date) + orderDate);

        checktrack();
    }

    /**
     * The current step's title and description turn green, other titles black, and other
     * descriptions transparent, so only the current description is visible. Earlier steps get a
     * tick: "1" ticks step 1 and highlights step 2, and "2" ticks steps 1 and 2 and highlights
     * step 3. Any value outside "0" to "3" leaves the views unchanged.
     */
    private void checktrack() {


        // Ticks are only ever made visible in this method, never hidden, so a tick shown by an
        // earlier call stays on later redraws.
        if (trackStatus.equalsIgnoreCase("0")) {
            statusView1.setTextColor(getResources().getColor(R.color.green));
            descView1.setTextColor(getResources().getColor(R.color.green));
            statusView2.setTextColor(getResources().getColor(R.color.black));
            descView2.setTextColor(getResources().getColor(R.color.transparent));
            statusView3.setTextColor(getResources().getColor(R.color.black));
            descView3.setTextColor(getResources().getColor(R.color.transparent));
            statusView4.setTextColor(getResources().getColor(R.color.black));
            descView4.setTextColor(getResources().getColor(R.color.transparent));


        } else if (trackStatus.equalsIgnoreCase("1")) {
            tickImage1.setVisibility(View.VISIBLE);
            statusView2.setTextColor(getResources().getColor(R.color.green));
            descView2.setTextColor(getResources().getColor(R.color.green));
            statusView1.setTextColor(getResources().getColor(R.color.black));
            descView1.setTextColor(getResources().getColor(R.color.transparent));
            statusView3.setTextColor(getResources().getColor(R.color.black));
            descView3.setTextColor(getResources().getColor(R.color.transparent));
            statusView4.setTextColor(getResources().getColor(R.color.black));
            descView4.setTextColor(getResources().getColor(R.color.transparent));

        } else if (trackStatus.equalsIgnoreCase("2")) {
            tickImage1.setVisibility(View.VISIBLE);
            tickImage2.setVisibility(View.VISIBLE);
            statusView3.setTextColor(getResources().getColor(R.color.green));
            descView3.setTextColor(getResources().getColor(R.color.green));
            statusView1.setTextColor(getResources().getColor(R.color.black));
            descView1.setTextColor(getResources().getColor(R.color.transparent));
            statusView2.setTextColor(getResources().getColor(R.color.black));
            descView2.setTextColor(getResources().getColor(R.color.transparent));
            statusView4.setTextColor(getResources().getColor(R.color.black));
            descView4.setTextColor(getResources().getColor(R.color.transparent));

        }
        else if (trackStatus.equalsIgnoreCase("3")) {
            // "3" is the last step, so every tick is shown, including the one for step 4.
            tickImage1.setVisibility(View.VISIBLE);
            tickImage2.setVisibility(View.VISIBLE);
            tickImage3.setVisibility(View.VISIBLE);
            tickImage4.setVisibility(View.VISIBLE);
            statusView4.setTextColor(getResources().getColor(R.color.green));
            descView4.setTextColor(getResources().getColor(R.color.green));
            statusView1.setTextColor(getResources().getColor(R.color.black));
            descView1.setTextColor(getResources().getColor(R.color.transparent));
            statusView2.setTextColor(getResources().getColor(R.color.black));
            descView2.setTextColor(getResources().getColor(R.color.transparent));
            statusView3.setTextColor(getResources().getColor(R.color.black));
            descView3.setTextColor(getResources().getColor(R.color.transparent));

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts polling each time the screen comes to the foreground, including its first showing
        // after onCreate.
        onTimmer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Polling stops while the screen is away; onResume starts a new timer.
        timer.cancel();
    }

    /**
     * A new Timer is created each time because a cancelled Timer cannot be scheduled again; the
     * task runs on the Timer's own background thread.
     */
    public void onTimmer() {
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // No request is made for an empty order id.
                if (!orderId.equalsIgnoreCase(null) && !orderId.equalsIgnoreCase("")) {
                    if (isNetworkAvailable()) {

                        // enqueue runs the call asynchronously and hands its outcome to
                        // pressCallBack.
                        Retrofit_funtion_class.getClient().create(API_class.class).check_delivery_order(orderId).enqueue(pressCallBack);
                    } else {
                        showToast("Please check your network connection!");
                    }
                }

            }
        };
        // Delay 0 and period 30000 ms, so the first check runs at once and later ones at 30 s, 60
        // s and so on until the timer is cancelled.
        timer.schedule(timerTask, 0, 30000);
    }

    private static final String TAG = TrackOrderActivity.class.getCanonicalName();

    /**
     * Handles each poll response; only a body whose status is the integer 1 changes the screen.
     */
    private Callback<JsonElement> pressCallBack = new Callback<JsonElement>() {
        @Override
        public void onFailure(Call<JsonElement> call, Throwable t) {
            dismissProgressDialog();
            Log.e(TAG, "onFailure: " + t.getLocalizedMessage());
        }

        @Override
        public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
            System.out.println("----------------------------------------------------");
            Log.d("Call request", call.request().toString());
            Log.d("Call request header", call.request().headers().toString());
            Log.d("Response raw header", response.headers().toString());
            Log.d("Response raw", String.valueOf(response.raw().body()));
            Log.d("Response code", String.valueOf(response.code()));
            System.out.println("----------------------------------------------------");
            // Non-2xx responses are only logged, and the step already shown stays.
            if (response.isSuccessful()) {


                Log.d(TAG, "onResponse: " + response.raw());
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response.body().toString());
                    Log.e("home response", "" + String.valueOf(response.body()));
                    // getInt throws JSONException if status is missing or not numeric; the
                    // exception is caught below and nothing changes.
                    int status = jsonObject.getInt("status");


                    if (status == 1) {
                        // The new step comes from res.status. optString gives an empty string when
                        // that key is missing, and checktrack then changes nothing.
                        JSONObject resjson = jsonObject.optJSONObject("res");
                        trackStatus = resjson.optString("status");

                        checktrack();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                Log.e(TAG, "onResponse: " + response.raw());
            }
        }
    };
}
