package com.torrorex.mydiscounter.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrorex.mydiscounter.Activities.PlaceOrderOnlineActivity;
import com.torrorex.mydiscounter.DataModels.DetailsOffersModel;
import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;

/**
 * Lists offers, each with a checkbox. A rounded running total of the checked prices is kept in the
 * static sum and written into PlaceOrderOnlineActivity.texttotal.
 */
public class PlaceOrderAdapter extends RecyclerView.Adapter<PlaceOrderAdapter.MyViewHolder> {
    ArrayList<DetailsOffersModel> offers;
    Context context;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    // The prices of the checked offers, kept for as long as the adapter, so that binding more
    // rows loses none of them.
    ArrayList<String> selectedPrices = new ArrayList<String>();
    String language;

    /**
     * These fields are static. All instances share them, and their values stay in place after the
     * adapter is gone, until something changes them.
     */
    public static  boolean checked = false;
    public static  int sum = 0;
    public static HashSet<String> selectedIds = new HashSet<String>();
    public static String selectedcheckboxes;
    PreferenceUtils preferenceUtils;



    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView offername, offervaliddate, offerprice,offerspecial;
        CheckBox checkBox;
        RelativeLayout layout;

        public MyViewHolder(View view) {
            super(view);
            offername = (TextView) view.findViewById(R.id.offer1placeorderrecycler);
            offervaliddate = (TextView) view.findViewById(R.id.offer1validdateplaceorderrecycler);
            offerprice = (TextView) view.findViewById(R.id.redeempriceplaceorderrecycler);
            offerspecial=(TextView)view.findViewById(R.id.offer1placeorderrecycler_specialoffer);
            checkBox = (CheckBox) view.findViewById(R.id.checkboxplaceorderrecycler);
            layout = (RelativeLayout) view.findViewById(R.id.mainoffersrealtivelayoutplaceorderrecycler);


        }

    }


    public PlaceOrderAdapter(Context context, ArrayList<DetailsOffersModel> offers) {
        this.context = context;
        this.offers = offers;
        // A new list starts with nothing checked, so ids checked on an earlier screen are not
        // ordered with this one's.
        selectedIds.clear();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.placeorderrecycleradapter, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

            preferenceUtils = new PreferenceUtils(context);
            language = preferenceUtils.getStringFromPreference(preferenceUtils.LANGUAGE, "");

        final DetailsOffersModel offer = offers.get(position);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Rows whose offernature is anything other than "enable" are set to GONE, the others
            // to VISIBLE.
            if(!Objects.equals(offer.getOffernature(),"enable")){
                holder.layout.setVisibility(View.GONE);
            } else {
                holder.layout.setVisibility(View.VISIBLE);
            }
            if(Objects.equals(language,"ar")) {
                holder.offername.setText(offer.getDescriptionar());
            }
            else {
                holder.offername.setText(offer.getDescriptioneng());
            }
            // An offerspecial of "0" hides the special-offer label and shows the normal valid-to
            // date. Any other value shows the special-offer label and the special end date. Note
            // there is no space after validto in the special case.
            if(Objects.equals(offer.getOfferspecial(),"0")) {
                holder.offerspecial.setVisibility(View.GONE);
                holder.offervaliddate.setText(context.getResources().getString(R.string.validto) + " " + offer.getOffervaliddate());
            }
            else{

                holder.offerspecial.setVisibility(View.VISIBLE);
                holder.offerspecial.setText(context.getResources().getString(R.string.specialoffer)+" :");
                holder.offervaliddate.setText(context.getResources().getString(R.string.validto) + offer.getOfferspecialenddate());

            }

        }
        holder.offerprice.setText(offer.getOfferprice());
        // On check, the price is stored under the offer id in the default preferences. commit()
        // writes synchronously.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();

        // The box shows whether this offer is checked; the previous row's listener is removed
        // first, so that setting it does not count as a check of that row's offer.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(selectedIds.contains(offer.getOfferid()));

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    checked = true;
                    selectedcheckboxes = offer.getOfferid();
                    System.out.println("fbvjgdbfgbh "+selectedcheckboxes);
                    selectedIds.add(offer.getOfferid());
                    editor.putString(offer.getOfferid(), offer.getOfferprice());
                    editor.commit();
                    // The sum is rebuilt from selectedPrices, with each price rounded separately.
                    // For example, "10.4" and "5.6" give 10 + 6 = 16.
                    sum = 0;
                    selectedPrices.add(offer.getOfferprice());
                    for (int i = 0; i < selectedPrices.size(); i++) {
                        // A non-numeric price throws NumberFormatException, and a null price
                        // throws NullPointerException.
                        sum = sum + Math.round(Float.parseFloat(selectedPrices.get(i)));
                    }
                    System.out.println("slfdgkdfghj " + sum);


                } else {
                    // selectedcheckboxes holds only the last checked id. Any uncheck clears it,
                    // even when other boxes are still checked.
                    selectedcheckboxes = null;
                    selectedIds.remove(offer.getOfferid());
                    selectedPrices.remove(offer.getOfferprice());
                    // Unchecking subtracts this offer's rounded price from the shared sum instead
                    // of recomputing it.
                    sum = sum - Math.round(Float.parseFloat(offer.getOfferprice()));
                    System.out.println("slfdgkdfghj " + sum);

                }
                // The total is refreshed after every check or uncheck, through the activity's
                // static TextView.
                PlaceOrderOnlineActivity.texttotal.setText(String.valueOf(sum));
            }
        });

    }

    @Override
    public int getItemCount() {
        return offers.size();
    }
}
