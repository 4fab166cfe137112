/*
 * Pages through a list of redeemable offers in a ViewPager. For each position, instantiateItem
 * inflates an offer page and fills its labels from the RedeemOfeersModel at that position. It also
 * passes the details string keyed by that offer's id to RedeemOfferlimitsAdapter, and wires the
 * redeem, share and back buttons. Redeem and share each build a GET URL on MainService.url and
 * start an AsyncTask that calls jsonparserget.makeHttpRequest off the main thread, then reads
 * "status" and "message" on the main thread. The view fields and request strings are shared by
 * every page, so they hold whatever the last instantiated page or the last click stored.
 */
package com.torrorex.mydiscounter.Adapters;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.torrorex.mydiscounter.Activities.CheckNetwork;
import com.torrorex.mydiscounter.Activities.DialogActivity;
import com.torrorex.mydiscounter.Activities.HomeActivity;
import com.torrorex.mydiscounter.Activities.RedeemOfferActivity;
import com.torrorex.mydiscounter.DataModels.RedeemOfeersModel;
import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.MainService;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;
import com.torrorex.mydiscounter.Utilities.jsonparserget;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity supplies the inflater, resources, preferences, intents and finish(), while offers
 * alone decides how many pages exist.
 */
public class SlidingImageAdapter extends PagerAdapter {
    TextView rulesText,weekendsValidity,advBookingText,birthdayText,minOrderLabel,minOrderValue,priceText,offerNameText,minPersonsText,
            validUptoText,timeRestrictText,shareDescText,uponText,limitQtyText,ruleText;
    ImageView offerImage,shareButton,backButton;
    RedeemOfferActivity activity;
    ArrayList<RedeemOfeersModel> offers;
    LayoutInflater inflater;
    HashMap<String, String> offerDetailsMap;
    PreferenceUtils preferences;
    String language,userId,shareUrl,redeemUrl,redeemOfferId,redeemAddressId,redeemUserId,redeemOutletId;
    RecyclerView expiryDatesList;
    public static Button btnredeem;
    ProgressDialog progressDialog;
    WebView rulesWebView;
    JSONObject redeemJson = null;
    String redeemResponse;
    int redeemStatus;
    String redeemMessage;
    String emailRegex="^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    String userCountry;
    /**
     * Overwritten by each instantiateItem call with that page's offer id and used as the key into
     * offerDetailsMap.
     */
    String selectedId = "";
    String basicNeedsUrl;
    JSONObject helpJson = null;
    String response = "",termsOfUse;
    boolean loaded = false;

    /**
     * Keeps the given list and map as they are, without copying; later changes to offers change
     * getCount.
     */
    public SlidingImageAdapter(RedeemOfferActivity activity, ArrayList<RedeemOfeersModel> offers, HashMap<String, String> offerDetailsMap) {
        this.activity = activity;
        this.offers = offers;
        inflater = LayoutInflater.from(activity);
        this.offerDetailsMap = offerDetailsMap;
        System.out.println("numoffers list size====" + offers.size());
        System.out.println("tottttttt size====" + offerDetailsMap.size());

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem returned, which is the page object itself.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // One page per offer; an empty list gives zero pages, so instantiateItem is never called.
        return offers.size();

    }

    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        // Inflated with attachToRoot false because the view is added to the container explicitly
        // at the end of this method.
        View imageLayout = inflater.inflate(R.layout.offerlimitsrecycler, view, false);
        preferences = new PreferenceUtils(activity);
        // Final so each click listener below captures this page's offer, while the shared view
        // fields may already point at a later page.
        final RedeemOfeersModel model = offers.get(position);
        rulesText = (TextView) imageLayout.findViewById(R.id.rulesofus);
        offerNameText = (TextView) imageLayout.findViewById(R.id.offername);
        minPersonsText = (TextView) imageLayout.findViewById(R.id.tv_minpersons);
        language = preferences.getStringFromPreference(PreferenceUtils.LANGUAGE, "");
        userId = preferences.getStringFromPreference(PreferenceUtils.USERID, "");
        offerImage = (ImageView) imageLayout.findViewById(R.id.img_offer);
        shareButton = (ImageView) imageLayout.findViewById(R.id.img_share);
        backButton = (ImageView) imageLayout.findViewById(R.id.img_back);
        validUptoText = (TextView) imageLayout.findViewById(R.id.validupto);
        timeRestrictText = (TextView) imageLayout.findViewById(R.id.offertimerestrict);
        btnredeem = (Button) imageLayout.findViewById(R.id.btnsubmitreviewslides);
        rulesWebView = (WebView) imageLayout.findViewById(R.id.rules);
        weekendsValidity = (TextView) imageLayout.findViewById(R.id.weekends_validity);
        advBookingText = (TextView) imageLayout.findViewById(R.id.tv_adv_booking);
        birthdayText = (TextView) imageLayout.findViewById(R.id.tv_birthday);
        minOrderLabel = (TextView) imageLayout.findViewById(R.id.min_oreder_text);
        minOrderValue = (TextView) imageLayout.findViewById(R.id.min_ord_value);
        priceText = (TextView) imageLayout.findViewById(R.id.price);
        uponText = (TextView) imageLayout.findViewById(R.id.tv_upon);
        limitQtyText = (TextView) imageLayout.findViewById(R.id.tv_limitQty);
        ruleText = (TextView) imageLayout.findViewById(R.id.tv_rule);

        // A weekend flag of "0" shows the not-available text; any other value hides the label,
        // even though the weekends-only text is set.
        if (model.getWeekends().equalsIgnoreCase("0")) {
            weekendsValidity.setVisibility(View.VISIBLE);
            weekendsValidity.setText(R.string.not_av);
        } else {
            weekendsValidity.setVisibility(View.GONE);
            weekendsValidity.setText(activity.getResources().getString(R.string.weekends_only));
        }

        if (model.getAdv_booking().equalsIgnoreCase("1")) {
            advBookingText.setVisibility(View.VISIBLE);
            advBookingText.setText(activity.getResources().getString(R.string.advanced_booking_is_required));
        } else {
            advBookingText.setVisibility(View.GONE);
        }

        // "0" leaves the birthday label as the layout defines it, and only "1" shows it; any other
        // value also leaves it untouched.
        if (model.getBirthday().equalsIgnoreCase("0")) {

        } else if (model.getBirthday().equalsIgnoreCase("1")) {
            birthdayText.setVisibility(View.VISIBLE);
            birthdayText.setText(activity.getResources().getString(R.string.birthday_only));
        }

        // A minimum of "0" hides the value; otherwise "50", for example, becomes the minimum
        // string, " 50 ", then the order string.
        if (model.getMinimumoeder().equalsIgnoreCase("0")) {
            minOrderValue.setVisibility(View.GONE);
        } else {
            minOrderValue.setVisibility(View.VISIBLE);
            minOrderValue.setText(activity.getResources().getString(R.string.minimum) +" "+ model.getMinimumoeder()
                    +" "+ activity.getResources().getString(R.string.order));
        }

        // An estimate of "0" falls back to the offer price, so estimate "0", price "20" and unit
        // "u" give the estimated-price text followed by "20 u".
        if (model.getOffers_estimate_price().equalsIgnoreCase("0")) {
            priceText.setText(activity.getResources().getString(R.string.estimated_price)+ model.getOffer_price()+" "+model.getOffer_unit());
        } else {
            priceText.setText(activity.getResources().getString(R.string.estimated_price)+ model.getOffers_estimate_price()+" "+model.getOffer_unit());
        }

        // Only "ar" selects the Arabic description; any other value, including the empty default,
        // selects English.
        if (language.equalsIgnoreCase("ar")) {
            offerNameText.setText(model.getDescriptionar());
        } else {
            offerNameText.setText(model.getDescriptioneng());
        }
        minPersonsText.setText(activity.getResources().getString(R.string.minimum_number_of_people) +" "+ model.getMin_persons_per_offer());
        // "0000-00-00" counts as having no end date, so the label is hidden instead of showing
        // that date.
        if (model.getOffervaliddate().equalsIgnoreCase("0000-00-00")) {
            validUptoText.setVisibility(View.GONE);
        } else {
            validUptoText.setText(activity.getResources().getString(R.string.valid_until) +" "+ model.getOffervaliddate());
        }
        // The label is hidden only when both ends are empty; start "10:00" with an empty end still
        // shows "( 10:00-)".
        if (model.getLimit_to_start().equalsIgnoreCase("") && model.getLimit_to_end().equalsIgnoreCase("")) {
            timeRestrictText.setVisibility(View.GONE);
        } else {
            timeRestrictText.setText(activity.getResources().getString(R.string.time_restriction)+"( "+ model.getLimit_to_start() + "-" + model.getLimit_to_end()+")");
        }
        // The next three optional labels are shown only for non-empty values; an empty value
        // leaves the layout's own visibility in place.
        if(!model.getUpon_reservation().isEmpty()){
            uponText.setVisibility(View.VISIBLE);
            uponText.setText(activity.getString(R.string.upon)+" " +model.getUpon_reservation());
        }

        if(!model.getLimited_quantity().isEmpty()){
            limitQtyText.setVisibility(View.VISIBLE);
            limitQtyText.setText(activity.getString(R.string.limit_qty)+" " +model.getLimited_quantity());

        }

        if(!model.getMerchant_rules().isEmpty()){
            ruleText.setVisibility(View.VISIBLE);
            ruleText.setText(activity.getString(R.string.rul)+" " +model.getMerchant_rules());

        }
        // The image URL is the activity's base_path with the offer's image name appended.
        Picasso.with(activity).load(RedeemOfferActivity.base_path + model.getOfferimage()).into(offerImage);
        expiryDatesList = (RecyclerView) imageLayout.findViewById(R.id.recyclerexpirydates);
        expiryDatesList.setHasFixedSize(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        expiryDatesList.setLayoutManager(layoutManager);
        expiryDatesList.setItemAnimator(new DefaultItemAnimator());
        // Any exception from the details lookup or adapter construction is printed, and the expiry
        // list is left with no adapter.
        try {
            selectedId = offers.get(position).getId();
            System.out.println("selected id=======" + selectedId);
            RedeemOfeersModel estimateModel = offers.get(position);
            System.out.println("offfffffffffer  ===" + offerDetailsMap.get(selectedId));
            String offerdetails = offerDetailsMap.get(selectedId);
            RedeemOfferlimitsAdapter datesAdapter = new RedeemOfferlimitsAdapter(activity, offerDetailsMap.get(selectedId));
            expiryDatesList.setAdapter(datesAdapter);
        } catch (Exception npe) {
            npe.printStackTrace();
        }
            // basicNeedsUrl is rebuilt for each page from the stored country code and is read
            // later by startWebView.
            userCountry = preferences.getStringFromPreference(PreferenceUtils.USERCOUNTRY, "");
            basicNeedsUrl = MainService.url + "webservices/basic_needs?country_code=" + userCountry;
        System.out.println("urllllllll " + basicNeedsUrl);
        rulesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        btnredeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built at click time, so it uses the current HomeActivity coordinates and
                // RedeemOfferActivity.bundleaddressid. These values are concatenated without
                // encoding.
                redeemUrl = MainService.url + "webservices/offer_redeem?offer_id=" + model.getOfferid() + "&user_id=" + userId + "&outlet_id=" + model.getOfferoutletid()
                        + "&latitude=" + HomeActivity.latitude + "&longitude=" + HomeActivity.longitude+"&address_id="+RedeemOfferActivity.bundleaddressid;
                System.out.println("sfdgjshgjsfg " + redeemUrl);
                // Copied into fields so that redeemtask can pass the same ids to DialogActivity
                // when the server reports success.
                redeemOfferId = model.getOfferid();
                redeemAddressId = RedeemOfferActivity.bundleaddressid;
                redeemUserId = userId;
                redeemOutletId = model.getOfferoutletid();
                // The task ignores its argument and reads the redeemUrl field, so the field must
                // be set before execute.
                new redeemtask().execute(redeemUrl);


            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh dialog is built on each tap, so its fields always start empty.
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setContentView(R.layout.dialog_share);
                shareDescText = (TextView) dialog.findViewById(R.id.tv_desc);
                if (language.equalsIgnoreCase("ar")) {
                    shareDescText.setText(model.getDescriptionar());
                } else {
                    shareDescText.setText(model.getDescriptioneng());
                }
                final EditText email = (EditText) dialog.findViewById(R.id.et_email);
                final EditText friendName = (EditText) dialog.findViewById(R.id.et_frndname);
                Button cancel = (Button) dialog.findViewById(R.id.btn_cancel);
                Button share = (Button) dialog.findViewById(R.id.btn_share);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String toEmail = email.getText().toString();
                        String frndName = friendName.getText().toString();
                        // Both fields must be non-empty, then the address must match emailRegex,
                        // then a network check runs. The dialog closes only when the request
                        // actually starts, so the input survives each error toast.
                        if (!toEmail.equalsIgnoreCase("") && !frndName.equalsIgnoreCase("")) {
                            if (toEmail.matches(emailRegex)) {
                                // user input is encoded so it cannot alter the query
                                shareUrl = MainService.url + "webservices/share_offer?&to_email=" + Uri.encode(toEmail) + "&person_name=" + Uri.encode(frndName)
                                        + "&offer_id=" + model.getOfferid() + "&user_id=" + userId + "&imei=" + model.getImei() + "&app_type=android" +
                                        "&outlet_id=" + model.getOfferoutletid();
                                System.out.println("shareurl " + shareUrl);
                                CheckNetwork check = new CheckNetwork(activity);
                                if (check.isNetworkAvailable()) {
                                    new redeemoffertask().execute(shareUrl);
                                    dialog.dismiss();
                                } else {
                                    Toast.makeText(activity, "Please check Internet connection..", Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(activity, activity.getResources().getString(R.string.invaildemail), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(activity, activity.getResources().getString(R.string.pleasefillallfields), Toast.LENGTH_LONG).show();
                        }
                    }
                });
                dialog.show();
            }
        });

        view.addView(imageLayout, 0);
        return imageLayout;
    }

    /**
     * Sends the share request. Status 1 hides the redeem button of the most recently instantiated
     * page, finishes the activity and toasts the server message; any other status only toasts the
     * message.
     */
    private class redeemoffertask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            // Uses the shareUrl field, not the passed argument.
            redeemJson = jsonparserget.makeHttpRequest(shareUrl);
            redeemResponse = redeemJson.toString();
            System.out.println("redeemresponse: " + redeemResponse);
            return redeemResponse;
        }

        @Override
        protected void onPostExecute(String s) {
            // getInt and getString throw JSONException when "status" or "message" is missing; that
            // exception is caught and printed, so no toast appears.
            if (redeemJson != null) {
                try {
                    redeemStatus = redeemJson.getInt("status");
                    String message = redeemJson.getString("message");
                    if (redeemStatus == 1) {
                        btnredeem.setVisibility(View.GONE);
                        activity.finish();
                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches because instantiateItem returns the inflated page view itself as the key object.
        return view.equals(object);
    }

    /**
     * Sends the redeem request. optInt yields 0 when "status" is absent, so a missing status is
     * handled like a failure and toasts the message, which may be empty.
     */
    private class redeemtask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            redeemJson = jsonparserget.makeHttpRequest(redeemUrl);
            redeemResponse = redeemJson.toString();
            System.out.println("RedeemResponse: " + redeemResponse);

            return redeemResponse;
        }

        @Override
        protected void onPostExecute(String s) {
            if (redeemJson != null) {
                redeemStatus = redeemJson.optInt("status");
                redeemMessage = redeemJson.optString("message");
                if (redeemStatus == 1) {
                    // On success it opens DialogActivity with the offer, user and outlet ids
                    // captured at the last redeem click.
                    Intent intent = new Intent(activity, DialogActivity.class);
                    intent.putExtra("offer_id", redeemOfferId);
                    intent.putExtra("user_id", redeemUserId);
                    intent.putExtra("outlet_id", redeemOutletId);
                    // Adds FLAG_ACTIVITY_NEW_TASK to the intent before it is started from the
                    // activity context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(activity, redeemMessage, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Fetches the country's basic-needs content and keeps its "terms_of_use" string in termsOfUse.
     * onPreExecute creates progressDialog and onPostExecute dismisses it, so that order is
     * required.
     */
    private class startWebView extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            // Reads the basicNeedsUrl field set by the latest instantiateItem, not the task
            // argument.
            helpJson = jsonparserget.makeHttpRequest(basicNeedsUrl);
            response = helpJson.toString();
            System.out.println("responseinhelp: " + response);
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            progressDialog.dismiss();
            try {
                // If "app_static_content" is missing, the JSONException is printed and termsOfUse
                // keeps its previous value.
                JSONObject json = helpJson.getJSONObject("app_static_content");
                termsOfUse = json.optString("terms_of_use");
                System.out.println("knvkvnbknb"+termsOfUse);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
        }
    }
}
