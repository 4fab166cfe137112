/*
 * Shows the outcome of a completed transaction from the launching intent's extras; back opens the
 * home screen and the close button opens the review screen.
 */
package com.torrorex.mydiscounter.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torrorex.mydiscounter.R;

public class SucsessDialogActivity extends AppCompatActivity {
    String message,transId;
    TextView transIdView,offerView;
    Button closeButton;
    Bundle extras;

    /**
     * super is not called, so a back press starts HomeActivity without finishing this activity.
     */
    @Override
    public void onBackPressed() {

        Intent intent=new Intent(getApplicationContext(),HomeActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success);
        // getExtras must be non-null, and the sender must use the keys message and tarnsid exactly
        // as spelled here; a missing key gives a null string.
        extras = getIntent().getExtras();
        message = extras.getString("message");
        transId = extras.getString("tarnsid");
        transIdView=(TextView)findViewById(R.id.transid);
        offerView=(TextView)findViewById(R.id.offersuc);
        closeButton=(Button)findViewById(R.id.btnclosesucess);
        offerView.setText(message);
        transIdView.setText(getResources().getString(R.string.yourtransctionid)+transId);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getApplicationContext(), WriteReviewActivity.class);

                startActivity(intent);

            }
        });


    }
}
