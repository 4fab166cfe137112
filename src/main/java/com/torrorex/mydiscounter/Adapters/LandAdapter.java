/*
 * Shows a list of HomeModel items as one text row each, built from the item's Arabic or English
 * name followed by its quantity in parentheses. Every row except the last gets a trailing comma,
 * so the rows read as one comma-separated list. The constructor copies the caller's items into
 * filteredList, and both counting and binding read only that copy. notifyAdapter replaces the copy
 * and redraws every row. The display language is read from PreferenceUtils on each bind.
 */
package com.torrorex.mydiscounter.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrorex.mydiscounter.DataModels.HomeModel;
import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class LandAdapter extends RecyclerView.Adapter<LandAdapter.ViewHolder>{

    private List<HomeModel> pressModels;
  private List<HomeModel> filteredList;
    private Context context;


    /**
     * pressModels must be non-null, since its elements are copied at once. Later changes to the
     * caller's list show only after notifyAdapter.
     */
    public LandAdapter(Context context, List<HomeModel> pressModels) {
        this.pressModels = pressModels;
        this.context = context;
        filteredList = new ArrayList<>();
        filteredList.addAll(this.pressModels);

    }

    @Override
    public int getItemCount() {
        if (filteredList != null) {
            return filteredList.size();
        } else {
            return 0;
        }
    }

    /**
     * The new list must be non-null for the same reason. All rows are rebound, not just the
     * changed ones.
     */
    public void notifyAdapter(List<HomeModel> pressModels) {
        this.pressModels = pressModels;
        // Rows are bound from filteredList, so it takes the new items too.
        filteredList.clear();
        filteredList.addAll(this.pressModels);
        notifyDataSetChanged();
    }
    PreferenceUtils preferenceUtils;
    String language;
    @Override
    public void onBindViewHolder(final LandAdapter.ViewHolder holder, int position) {
        // Preferences are read on every bind, so a language change reaches rows as they rebind.
        // The "" default applies when nothing is stored.
        preferenceUtils = new PreferenceUtils(context);
        language= preferenceUtils.getStringFromPreference(PreferenceUtils.LANGUAGE,"");
        HomeModel model = filteredList.get(position);
        // This is the index of the last row. With 3 items, positions 0 and 1 show "Name(2)," and
        // position 2 shows "Name(2)". With one item it is 0, so that single row has no comma.
        int size=filteredList.size()-1;
        // Only "ar", in any letter case, selects the Arabic name. Any other value, including the
        // empty default, falls to the English name.
        if(language.equalsIgnoreCase("ar")) {
            if(position!=size) {
                holder.tv_time.setText(model.getItem_name_ar()+"("+model.getQuantity()+")"+",");
            }else{
                holder.tv_time.setText(model.getItem_name_ar()+"("+model.getQuantity()+")");
            }
        }else{
            if(position!=size) {
                holder.tv_time.setText(model.getItem_name_en()+"("+model.getQuantity()+")"+",");
            }else{
                holder.tv_time.setText(model.getItem_name_en()+"("+model.getQuantity()+")");
            }
        }

    }

    @Override
    public LandAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_land, parent, false);
        return new LandAdapter.ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_time;

        public ViewHolder(View view) {
            super(view);
            tv_time = (TextView) view.findViewById(R.id.tv_product_name);
        }
    }
}
