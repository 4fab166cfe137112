package com.torrorex.mydiscounter.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.torrorex.mydiscounter.Activities.WebviewActivity;
import com.torrorex.mydiscounter.R;

import java.util.ArrayList;

/**
 * Image slider pager. Titles are read by the same index as images, so titles must have at least as
 * many entries as images.
 */
public class AlloffersadAdapter extends PagerAdapter {

    Context context;
    ArrayList<String> images;
    ArrayList<String> titles;
    LayoutInflater inflater;

    public AlloffersadAdapter(Context context, ArrayList<String> images, ArrayList<String> titles) {
        this.context = context;
        this.images = images;
        this.titles = titles;
        inflater = LayoutInflater.from(context);
    }

    // Returns total number of pages
    @Override
    public int getCount() {
        return images.size();
    }

    // Returns true if a page (i.e. `view`) is associated with a key object (i.e. `object`)
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so a page matches only itself.
        return view.equals(object);
    }


    // Returns the view that should be used to present item at `position`
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // attachToRoot is false because the view is added to the container explicitly below.
        View viewLayout = inflater.inflate(R.layout.slidingimages, container, false);

        assert viewLayout != null;
        ImageView imageView = (ImageView) viewLayout.findViewById(R.id.image);

        Picasso.with(context)
                .load(images.get(position))
                .into(imageView);

        // Add `viewLayout` to ViewGroup `container` at index 0
        container.addView(viewLayout, 0);

        viewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // titles.get throws IndexOutOfBoundsException when titles is shorter than images.
                System.out.println("imagepositionn "+titles.get(position));
                if(!titles.get(position).isEmpty()){
                    context.startActivity(new Intent(context, WebviewActivity.class).putExtra("loadurl", titles.get(position)));

                }
            }
        });

        return viewLayout;
    }

    // Removes 'object' (i.e. View) from `container` at `position`
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Remove 'object' from ViewGroup `container`
        container.removeView((View) object);
    }


}
