/*
 * Binds the user's membership card: plan name, country flag, PIN and package id, plus buttons that
 * depend on the stored profile status and the plan's change-plan and sub-users values. Tapping the
 * add-sub-users link runs adduserstask. It requests update_user_members with the stored user id
 * and the plan's country code, refills the static existingusersarray and userslist from the reply,
 * and opens ProfileAddusersActivity when add_users is above zero. The URL, the reply and the
 * parsed values live in adapter fields read by the listener, the worker thread and the main
 * thread.
 */
package com.torrorex.mydiscounter.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.torrorex.mydiscounter.Activities.ChangePinActivity;
import com.torrorex.mydiscounter.Activities.MemberShipActivity;
import com.torrorex.mydiscounter.Activities.ProfileAddusersActivity;
import com.torrorex.mydiscounter.DataModels.ExistingusersModel;
import com.torrorex.mydiscounter.DataModels.ProfileMemberShipModel;
import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.MainService;
import com.torrorex.mydiscounter.Utilities.MyBounceInterpolator;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;
import com.torrorex.mydiscounter.Utilities.jsonparserget;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileRecyclerAdapter extends RecyclerView.Adapter<ProfileRecyclerAdapter.MyViewHolder> {

    Context context;
    /**
     * Overwritten each time a row is inflated; onBindViewHolder hands it to didTapButton.
     */
    View view;
    PreferenceUtils preferences;
    String userId, existingUserId, addUsersUrl, parentUserId, email;
    String addUsersResponse, message, existingUsers, existingId;
    int addUsers, status, profileStatus;
    ArrayList<ProfileMemberShipModel> plans;
    MyBounceInterpolator bounceInterpolator;

    /**
     * Static, so the latest reply's users are held at class level rather than per adapter.
     */
    public static JSONArray existingusersarray;
    public static ArrayList<ExistingusersModel> userslist;
    /**
     * Set by the task's background step; the handler does nothing while it is null.
     */
    JSONObject response = null;

    public ProfileRecyclerAdapter(Context context, ArrayList<ProfileMemberShipModel> plans) {

        preferences = new PreferenceUtils(context);

        this.context = context;

        this.plans = plans;

    }


    @Override
    public ProfileRecyclerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Also kept in the view field, which didTapButton searches for the change-pin button.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.profilemembershiprecycler, parent, false);

        return new MyViewHolder(view);
    }

    /**
     * Gives the change-pin button a border and a bounce: the first start uses the animation as
     * loaded, then the same Animation is restarted after MyBounceInterpolator(0.2, 80) is set on
     * it.
     */
    public void didTapButton(View view) {
        Button myButton = (Button) view.findViewById(R.id.pfchangepin);
        myButton.setBackgroundResource(R.drawable.animationbuttonborder);
        final Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.bounce);
        myButton.startAnimation(myAnim);


        bounceInterpolator = new MyBounceInterpolator(0.2, 80);
        myAnim.setInterpolator(bounceInterpolator);

        myButton.startAnimation(myAnim);

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Read on each bind; the click listener below builds its URL from the latest value.
        userId = preferences.getStringFromPreference(PreferenceUtils.USERID, "");
        profileStatus = preferences.getIntFromPreference(PreferenceUtils.PROFILESTATUS, 0);

        final ProfileMemberShipModel plan = plans.get(0);

        holder.packText.setText(plan.getMembership());
        holder.flagText.setText(plan.getCountry());
        // The PIN is appended to the "your pin" resource with no separator, while the package id
        // gets a single space.
        holder.profileDetails.setText(context.getResources().getString(R.string.yourpin)+plan.getUserpin());

        System.out.println("vadhgfhadgf" + plan.getChangeplan());
        holder.regPinOffer.setText(context.getResources().getString(R.string.packageid)+" "+plan.getRegpin());
        Picasso.with(context).load(plan.getImage()).into(holder.packImage);
        Picasso.with(context).load(plan.getFlag()).into(holder.flagImage);

        // "0" hides buy-now; any other value sets a listener that opens MemberShipActivity.
        if (plan.getChangeplan().equalsIgnoreCase("0")) {
            holder.buyNowButton.setVisibility(View.GONE);

        } else {
            holder.buyNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, MemberShipActivity.class);
                    context.startActivity(i);


                }
            });
        }


        // Status 1 animates the button and passes changepin 1; any other value, including the
        // default 0, passes 0 without animating.
        if (profileStatus == 1) {
            didTapButton(view);
            holder.changePinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(context, ChangePinActivity.class);
                    i.putExtra("changepin", 1);
                    context.startActivity(i);

                }
            });
        } else {

            holder.changePinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, ChangePinActivity.class);
                    i.putExtra("changepin", 0);
                    context.startActivity(i);

                }
            });

        }


        // A sub-users value of "0" hides the add link. Otherwise userslist is replaced with an
        // empty list on each such bind, and each later response refills it.
        if (plan.getSubusers().equalsIgnoreCase("0")) {
            holder.addSubUsers.setVisibility(View.GONE);
        } else {

            userslist = new ArrayList<>();
            holder.addSubUsers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Built at click time from this plan's country code and the userId read at the
                    // last bind.
                    addUsersUrl = MainService.url+"webservices/update_user_members?" + "user_id=" + userId + "&country_code=" + plan.getCountrycode();
                    new adduserstask().execute(addUsersUrl);
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView packImage, flagImage;
        Button changePinButton;
        TextView packText, flagText, profileDetails, packCurrent, addSubUsers, regPinOffer;
        Button buyNowButton;

        public MyViewHolder(View itemView) {
            super(itemView);

            packImage = (ImageView) itemView.findViewById(R.id.pfpacksetimage);
            flagImage = (ImageView) itemView.findViewById(R.id.pfflagprofile);
            packText = (TextView) itemView.findViewById(R.id.pfpacksettext);
            flagText = (TextView) itemView.findViewById(R.id.pfflagtextprofile);
            profileDetails = (TextView) itemView.findViewById(R.id.pfjd);
            changePinButton = (Button) itemView.findViewById(R.id.pfchangepin);
            addSubUsers = (TextView) itemView.findViewById(R.id.addsubusers);

            regPinOffer = (TextView) itemView.findViewById(R.id.pfregpinofferprofile);

            // OR-ing keeps the text's existing paint flags and adds underlining.
            addSubUsers.setPaintFlags(addSubUsers.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            buyNowButton = (Button) itemView.findViewById(R.id.pfbuynowbtn);

            packCurrent = (TextView) itemView.findViewById(R.id.pfpackcurrent);

        }
    }

    private class adduserstask extends AsyncTask {


        /**
         * Runs on the worker thread; keeps the parsed reply in response for the handler and
         * returns its string form.
         */
        protected String fetchAddUsers(String... urls) {

            response = jsonparserget.makeHttpRequest(addUsersUrl);
            addUsersResponse = response.toString();
            System.out.println("addusersresponse: " + addUsersResponse);

            return addUsersResponse;
        }

        protected void handleAddUsersResponse(String s) {
            // Runs on the main thread; a null reply skips all parsing and navigation.
            if (response != null) {
                try {


                    // Keys are read in order; a JSONException at any of them stops the remaining
                    // reads and is only printed, and then the add_users check below still runs.
                    status = response.getInt("status");
                    message = response.getString("message");
                    existingUsers = response.getString("existing_users");
                    existingusersarray = response.getJSONArray("existing_users_data");
                    // The list holds this reply's users alone, so a second tap lists none twice.
                    userslist.clear();
                    // Each element becomes an ExistingusersModel of id, user_id, parent_user_id
                    // and email, in that order.
                    if (existingusersarray.length() > 0) {
                        for (int i = 0; i < existingusersarray.length(); i++) {

                            JSONObject item = existingusersarray.getJSONObject(i);
                            existingId = item.getString("id");
                            existingUserId = item.getString("user_id");
                            parentUserId = item.getString("parent_user_id");
                            email = item.getString("email");
                            ExistingusersModel model = new ExistingusersModel(existingId, existingUserId, parentUserId, email);
                            userslist.add(model);
                        }
                        System.out.println("hfhfghfgh" + userslist.size());
                    }

                    addUsers = response.getInt("add_users");


                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // Example: add_users 2 opens the screen with usercount 2; zero or less opens
                // nothing.
                if (addUsers > 0) {
                    Intent i = new Intent(context, ProfileAddusersActivity.class);
                    i.putExtra("usercount", addUsers);

                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            }

        }


        @Override
        protected Object doInBackground(Object[] params) {
            // params[0] is the URL string passed to execute.
            return fetchAddUsers((String) params[0]);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the main thread after doInBackground returns.
            handleAddUsersResponse((String) result);
        }
    }
}
