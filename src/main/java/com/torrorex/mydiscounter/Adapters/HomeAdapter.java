/*
 * Shows category tiles in a RecyclerView from a list of HomeGridModel, each with a name in the
 * stored language, a background image, an icon and a lock icon. onBindViewHolder passes each model
 * to its holder's populate. populate reads the language and membership preferences into adapter
 * fields, loads both images with Picasso, and sets a click listener that opens CommonAllActivity
 * with the category's id, name and icon. notifyAdapter swaps in a new list and rebinds the rows.
 */
package com.torrorex.mydiscounter.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.torrorex.mydiscounter.Activities.CommonAllActivity;
import com.torrorex.mydiscounter.DataModels.HomeGridModel;
import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.CircularView;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHolder> {
    /**
     * Written by every populate call and shared by all holders. A click reads language when it
     * happens, so it gets the value from the most recent bind of any row.
     */
    String language, membershipActivation, selectedCategoryName;
    private Context context;
    private List<HomeGridModel> pressModels;
    PreferenceUtils preferenceUtils;
    /**
     * Keeps only the most recently created row view; each onCreateViewHolder call replaces it.
     */
    View lastInflatedView;

    /**
     * Standard constructor including all required params for an adapter.
     *
     * @param context
     * @param results
     */
    public HomeAdapter(Context context, List<HomeGridModel> results) {
        this.context = context;
        this.pressModels = results;
    }

    /**
     * Walks from the view's context through the chain of ContextWrapper base contexts until it
     * reaches an Activity. It returns null if the chain ends without one, as with an application
     * context.
     */
    private Activity getRequiredActivity(View view){
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return pressModels.size();
    }

    /**
     * Replaces the list reference, then notifyDataSetChanged makes the RecyclerView rebind its
     * rows from the new list.
     */
    public void notifyAdapter(List<HomeGridModel> pressModels) {
        this.pressModels = pressModels;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(HomeAdapter.ViewHolder viewHolder, int pos) {
        viewHolder.populate(pressModels.get(pos));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        lastInflatedView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_single, parent, false);
        return new ViewHolder(lastInflatedView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView categoryName;
        CircularView categoryIcon;
        ImageView backImage, lockIcon;
        LinearLayout container;
        RelativeLayout itemLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            categoryName = (TextView) itemView.findViewById(R.id.grid_text);
            categoryIcon = (CircularView) itemView.findViewById(R.id.grid_image);
            backImage = (ImageView) itemView.findViewById(R.id.backImage);
            lockIcon = (ImageView) itemView.findViewById(R.id.img_lock);
            container = (LinearLayout) itemView.findViewById(R.id.homelinear);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rlOne);
        }

        public void populate(final HomeGridModel model) {
            preferenceUtils = new PreferenceUtils(context);
            language = preferenceUtils.getStringFromPreference(PreferenceUtils.LANGUAGE, "");
            membershipActivation = preferenceUtils.getStringFromPreference(PreferenceUtils.MEMBERSHIP_ACTIVATION, "");
            // Any value other than "ar", in any letter case, including the "" default, shows the
            // English name.
            if (language.equalsIgnoreCase("ar")) {
                categoryName.setText(model.getCategorynamear());
            } else {
                categoryName.setText(model.getCategorynameeng());
            }
            // Only "0" makes the lock visible; any other value leaves the icon's visibility as it
            // was before.
            if (membershipActivation.equals("0")) {
                lockIcon.setVisibility(View.VISIBLE);
            }
            Log.e("populate: ", model.getCategoryimage());
            Log.e("getCategoryiconimage: ", model.getCategoryiconimage());


            // Shows the platform's progress drawable while loading and image1 if the load fails;
            // the icon below has a placeholder but no error image.
            Picasso.with(context).load(model.getCategoryimage()).placeholder(android.R.drawable.progress_indeterminate_horizontal)
                    .error(R.drawable.image1)
                    .into(backImage);
            Picasso.with(context).load(model.getCategoryiconimage()).placeholder(android.R.drawable.progress_indeterminate_horizontal).into(categoryIcon);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The name sent follows the language field's value at click time, chosen from
                    // this tile's model.
                    if (language.equalsIgnoreCase("ar")) {
                        selectedCategoryName = model.getCategorynamear();

                    } else {
                        selectedCategoryName = model.getCategorynameeng();
                    }

                    System.out.println("fbgkjshfdg" + selectedCategoryName);
                    String selectedCategoryId = model.getCategoryid();
                    String selectedCategoryIcon = model.getCategoryiconimage();

                    System.out.println("fbkdjsfbks" + model.getCategoryid());
                    Intent intent = new Intent(context, CommonAllActivity.class);
                    intent.putExtra("cat_id", selectedCategoryId);
                    intent.putExtra("cat_name", selectedCategoryName);
                    intent.putExtra("cat_image", selectedCategoryIcon);
                    // This screen passes the lockcheck extra as "no".
                    intent.putExtra("lockcheck", "no");
                    context.startActivity(intent);
                }
            });

        }


    }
}
