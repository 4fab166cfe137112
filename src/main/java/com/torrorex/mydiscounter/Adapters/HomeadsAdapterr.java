/*
 * Pages through a list of image URLs in a ViewPager for any Context, inflating one slidingimagess
 * layout per page and loading its image with Picasso; unlike HomeadsAdapter, it has no back
 * control. Each page view is returned as its own key, which isViewFromObject and destroyItem rely
 * on. The number of pages follows imageUrls.
 */
package com.torrorex.mydiscounter.Adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.torrorex.mydiscounter.R;

import java.util.ArrayList;

public class HomeadsAdapterr extends PagerAdapter {
    Context context;
    ArrayList<String> imageUrls;
    ArrayList<String> extraUrls;
    LayoutInflater inflater;

    public HomeadsAdapterr(Context context, ArrayList<String> imageUrls, ArrayList<String> extraUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.extraUrls = extraUrls;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem returned as the key.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        View imageLayout = inflater.inflate(R.layout.slidingimagess, view, false);
        assert imageLayout != null;
        ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);

        // Logs each page's URL at error level every time a page is created.
        Log.e("instantiateItem: ",imageUrls.get(position) );

        Picasso.with(context).load(imageUrls.get(position)).into(imageView);

        view.addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page matches only its own view, since the view itself is the key.
        return view.equals(object);
    }
}
