/*
 * Shows a list of user reviews: each row gets the reviewer's full name, the rating, an optional
 * subject and text, and the reviewer's picture loaded by Picasso. The rows come straight from the
 * list passed to the constructor, one row per ReviewModel.
 */
package com.torrorex.mydiscounter.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.torrorex.mydiscounter.DataModels.ReviewModel;
import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.CircularView;

import java.util.ArrayList;

public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.MyViewHolder> {
    Context context;
    ArrayList<ReviewModel> reviews;

    public ReviewAdapter(Context c, ArrayList<ReviewModel> reviewsArray) {
        this.context = c;
        // The caller's list itself is kept, so the count and the rows follow its contents.
        this.reviews = reviewsArray;

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public int getItemCount() {

        return reviews.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ReviewModel model = reviews.get(position);
        // First and last name are joined with one space, e.g. "A" and "B" give "A B".
        holder.username.setText(model.getUserfname() + " " + model.getUserlname());
        holder.userRating.setText(model.getRating());
        // Subject and review text are made visible only when non-empty, and hidden when empty.
        if (!model.getSubject().isEmpty()) {
            holder.subject.setVisibility(View.VISIBLE);
            holder.subject.setText(model.getSubject());
        } else {
            holder.subject.setVisibility(View.GONE);
        }
        if (!model.getReview().isEmpty()) {
            holder.reviewText.setVisibility(View.VISIBLE);
            holder.reviewText.setText(model.getReview());
        } else {
            holder.reviewText.setVisibility(View.GONE);
        }
        // Picasso loads the image asynchronously into the circular view and drops any earlier
        // request for the same view when a row is reused.
        Picasso.with(context).load(model.getUserimage()).into(holder.userImage);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView username, userRating, subject, reviewText;
        CircularView userImage;

        /**
         * Finds each child view once per inflated row.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            username = itemView.findViewById(R.id.username);
            userRating = itemView.findViewById(R.id.userrating);
            subject = itemView.findViewById(R.id.usercomment);
            reviewText = itemView.findViewById(R.id.userdescription);
            userImage = itemView.findViewById(R.id.image_user);
        }
    }
}
