/*
 * Lists filter subcategories with one checkbox per row and records the ids of checked rows in the
 * static set listofids, which the constructor replaces with an empty set. Each bind sets the row
 * title according to the language preference, restores the box from the set and attaches a
 * listener that adds or removes that row's id. Binding also assigns the click listener of
 * FiltersCommonActivity's static apply button. The button shows a toast when no id is checked and
 * otherwise starts FilterResultsActivity, so it gets this behaviour only after at least one row
 * has been bound.
 */
package com.torrorex.mydiscounter.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrorex.mydiscounter.Activities.FilterResultsActivity;
import com.torrorex.mydiscounter.Activities.FiltersCommonActivity;
import com.torrorex.mydiscounter.DataModels.FilterRecyclerModel;
import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashSet;

public class FilterRecyclerAdapter extends RecyclerView.Adapter<FilterRecyclerAdapter.MyViewHolder> {
    Context context;
    ArrayList<FilterRecyclerModel> filters;
    PreferenceUtils preferences;
    String language;
    /**
     * Public and static, so other classes can read the checked ids without a reference to the
     * adapter; as a HashSet it stores an id checked twice only once.
     */
    public static HashSet<String> listofids;
    ArrayList<String> selectedIds;

    public FilterRecyclerAdapter(Context context,ArrayList<FilterRecyclerModel> filters){
        this.context=context;
        this.filters=filters;
        // A new list starts with nothing checked; binding a row keeps the checks made so far.
        selectedIds = new ArrayList<String>();
        listofids = new HashSet<String>();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.filterrecycler, parent, false);
        return new MyViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        preferences = new PreferenceUtils(context);
        // Any stored value other than "ar" (case ignored), or none, shows the English subcategory
        // title.
        language = preferences.getStringFromPreference(PreferenceUtils.LANGUAGE, "");
        final FilterRecyclerModel filter=filters.get(position);
        if(language.equalsIgnoreCase("ar")) {
            holder.titleText.setText(filter.getSubcategoryar());
        }
        else {
            holder.titleText.setText(filter.getSubcategoryeng());
        }
        System.out.println("listtttttttttt"+listofids);
        // The box shows this row's filter as the set holds it; the listener of the row this view
        // showed before is removed first, so setting the box does not change that filter's entry.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(listofids.contains(filter.getFilterid()));
        // The listener captures this bind's final filter, so a recycled view always updates the id
        // of the row it currently shows.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    String filterid = filter.getFilterid();
                    System.out.println("shfghs" + filterid);
                    listofids.add(filterid);
                } else {
                    String filterid = filter.getFilterid();
                    // Removing an id that is not in the set leaves the set unchanged.
                    listofids.remove(filterid);
                }
                System.out.println("hsffg" + listofids);
            }
        });
        // Every bind replaces the button's listener with an equivalent one; all of them read the
        // same static set, so the last one bound decides nothing different.
        FiltersCommonActivity.btnapply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing checked the user gets only the toast and no screen is started.
                if (listofids.isEmpty()){
                    Toast.makeText(context, context.getResources().getString(R.string.pleaseselectatleastonecategory),Toast.LENGTH_SHORT).show();
                }
                    else{
                    Intent intent = new Intent(context, FilterResultsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                      }

            }
        });


    }
    @Override
    public int getItemCount() {
        return filters.size();
    }
    /**
     * Looks up the row's title, checkbox, icon and layout once per inflated view.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        ImageView icon;
        CheckBox checkBox;
        LinearLayout layout;

        public MyViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.filterrecyclertext);
            icon = (ImageView) itemView.findViewById(R.id.imageicon);
            checkBox=(CheckBox)itemView.findViewById(R.id.checkboxfilter);
            layout=(LinearLayout)itemView.findViewById(R.id.linearfilterlayout);

        }
    }
}
