/*
 * Offers four ways to pay for the plan whose id, price and name arrive as intent extras. Code
 * payments and cash pass those extras on to other screens, while card payment starts the card
 * activity for a result. A RESULT_OK under PAY_BY_CARD makes PaidTask call update_user_members for
 * the stored user and country, and the reply decides how HomeActivity is opened. The price is
 * shown and charged in MemberShipActivity.unit, so that screen must have loaded its plans first.
 */
package com.torrorex.mydiscounter.Activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.MainService;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;
import com.torrorex.mydiscounter.Utilities.jsonparserget;

import org.json.JSONObject;

import eldeno.project.PayTabActivity;

/**
 * Payment choice for the plan picked in MemberShipActivity: promo code or licence code (both in
 * DiscountercardPaymentActivity's "pay" mode), cash (Paywith_cash) or card (PayTabActivity).
 */
public class PaymentActivity1 extends AppCompatActivity {

    /**
     * Users to add with the plan, sent by addusersActivity as add_users.
     */
    public static int memaddusers;
    /**
     * Request code that ties the card payment result to onActivityResult.
     */
    static final int PAY_BY_CARD = 1;
    String membershipId, membershipPrice, membershipPlanName;
    TextView planNameText, planPriceText;
    ImageView backButton;
    Button promoCodeButton, licenceCodeButton, cashButton, cardButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment1);

        membershipId = getIntent().getStringExtra("membershipid");
        membershipPrice = getIntent().getStringExtra("membershipprice");
        membershipPlanName = getIntent().getStringExtra("membershipplanname");

        backButton = (ImageView) findViewById(R.id.Back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        planNameText = (TextView) findViewById(R.id.tv_planname);
        planNameText.setText(membershipPlanName);
        planPriceText = (TextView) findViewById(R.id.tv_planprice);
        // For example, a price of "100" and a unit of "AED" are shown as "100 AED".
        planPriceText.setText(membershipPrice + " " + MemberShipActivity.unit);

        promoCodeButton = (Button) findViewById(R.id.btnpromocode);
        promoCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payByCode(true);
            }
        });
        licenceCodeButton = (Button) findViewById(R.id.btnlicencecode);
        licenceCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payByCode(false);
            }
        });
        cashButton = (Button) findViewById(R.id.btncash);
        cashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cash also passes the plan name, which the code-payment path does not.
                Intent cash = new Intent(PaymentActivity1.this, Paywith_cash.class);
                cash.putExtra("membershipid", membershipId);
                cash.putExtra("membershipprice", membershipPrice);
                cash.putExtra("membershipplanname", membershipPlanName);
                startActivity(cash);
            }
        });
        cardButton = (Button) findViewById(R.id.btncard);
        cardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent card = new Intent(PaymentActivity1.this, PayTabActivity.class);
                card.putExtra("merchant_email", getString(R.string.pt_merchant_email));
                card.putExtra("secret_key", getString(R.string.pt_secret_key));
                card.putExtra("store_name", getString(R.string.app_name));
                card.putExtra("amount", membershipPrice);
                card.putExtra("currency", MemberShipActivity.unit);
                card.putExtra("title", membershipPlanName);
                // The order id joins the stored user id and the plan id; for example, user 42 and
                // plan 7 give "42-7". With no stored id, it starts with the dash.
                card.putExtra("order_id", new PreferenceUtils(PaymentActivity1.this).getStringFromPreference(PreferenceUtils.USERID, "") + "-" + membershipId);
                // Started for a result so that onActivityResult can act on a completed payment.
                startActivityForResult(card, PAY_BY_CARD);
            }
        });
    }

    /**
     * A paid card result (TransactionResultActivity answers RESULT_OK): home as a member, with the add-users screen when
     * the plan has places for sub-users, as after a paid code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, and any cancelled or failed result, does nothing here.
        if (requestCode == PAY_BY_CARD && resultCode == RESULT_OK) {
            PreferenceUtils preferences = new PreferenceUtils(this);
            new PaidTask().execute(MainService.url + "webservices/update_user_members?user_id="
                    + preferences.getStringFromPreference(PreferenceUtils.USERID, "") + "&country_code="
                    + preferences.getStringFromPreference(PreferenceUtils.USERCOUNTRY, ""));
        }
    }

    /**
     * Fetches the server reply off the UI thread. Back on the UI thread, it opens HomeActivity and
     * closes the payment screen.
     */
    private class PaidTask extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... urls) {
            return jsonparserget.makeHttpRequest(urls[0]);
        }

        @Override
        protected void onPostExecute(JSONObject reply) {
            // Kept in the static for later screens. optInt gives 0 when add_users is missing or
            // not a number, and then home opens without the extras.
            memaddusers = reply.optInt("add_users");
            Intent home = new Intent(PaymentActivity1.this, HomeActivity.class);
            if (memaddusers > 0) {
                // Both extras are added only for a positive count; for example, add_users 3 sends
                // usercount 3.
                home.putExtra("position", 1122);
                home.putExtra("usercount", memaddusers);
            }
            startActivity(home);
            // Finishing here means back from home does not return to the payment choice.
            finish();
        }
    }

    /**
     * isFromPromo true shows the promo code field, false the licence (card number) field.
     */
    public void payByCode(boolean promo) {
        // Both code paths open the same screen in "pay" mode and differ only in the flag. Unlike
        // cash, they do not pass the plan name.
        Intent pay = new Intent(PaymentActivity1.this, DiscountercardPaymentActivity.class);
        pay.putExtra("status", "pay");
        pay.putExtra("membershipid", membershipId);
        pay.putExtra("membershipprice", membershipPrice);
        pay.putExtra("isFromPromo", promo);
        startActivity(pay);
    }
}
