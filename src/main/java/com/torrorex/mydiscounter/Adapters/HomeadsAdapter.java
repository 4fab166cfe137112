/*
 * Pages through a list of image URLs in a ViewPager on the details screen, one slidingimages
 * layout per page. instantiateItem inflates the page, loads its image with Picasso, adds it to the
 * container and returns the page view itself as its key, which isViewFromObject and destroyItem
 * rely on. Each page also has a back image that finishes the owning DetailsOffersActivity.
 */
package com.torrorex.mydiscounter.Adapters;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.torrorex.mydiscounter.Activities.DetailsOffersActivity;
import com.torrorex.mydiscounter.R;

import java.util.ArrayList;

public class HomeadsAdapter extends PagerAdapter {
    DetailsOffersActivity activity;
    ArrayList<String> imageUrls;
    ArrayList<String> extraUrls;
    LayoutInflater inflater;

    public HomeadsAdapter(DetailsOffersActivity activity, ArrayList<String> imageUrls, ArrayList<String> extraUrls) {
        this.activity = activity;
        this.imageUrls = imageUrls;
        this.extraUrls = extraUrls;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view returned by instantiateItem, so removing it takes the page
        // out of the pager.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The number of pages follows imageUrls.
        return imageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        View imageLayout = inflater.inflate(R.layout.slidingimages, view, false);
        assert imageLayout != null;
        ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
        ImageView backImageView = (ImageView) imageLayout.findViewById(R.id.backdetails);

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the details screen from any page.
                activity.finish();
            }
        });

        Picasso.with(activity).load(imageUrls.get(position)).into(imageView);

        view.addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Because instantiateItem returns the view itself, a page matches only its own view.
        return view.equals(object);
    }
}
