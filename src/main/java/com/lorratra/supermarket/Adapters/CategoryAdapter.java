/*
 * Shows CategoryObject items as cards, each with a name and a thumbnail loaded through Glide, and
 * passes a tapped card's object to onClickListner. getFilter builds a Filter that matches the
 * query against the full list as a case-insensitive substring of the category name. Its results
 * become the list the adapter counts and binds, and notifyDataSetChanged then redraws every card.
 * An empty query brings back the whole set.
 */
package com.lorratra.supermarket.Adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lorratra.supermarket.Models.CategoryObject;
import com.lorratra.supermarket.R;

import java.util.ArrayList;

import net.bohush.geometricprogressview.GeometricProgressView;

/**
 * Category grid with name search. allCategories keeps the full set, and categoryList is the subset
 * currently shown.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> implements Filterable {

    /**
     * Replaced as a whole by filtering, never edited in place, so positions always refer to the
     * current result.
     */
    private ArrayList<CategoryObject> categoryList;
    private ArrayList<CategoryObject> allCategories;

    onClickListner listner;

    private Context context;

    public CategoryAdapter(Context context, ArrayList<CategoryObject> categoryList, onClickListner listner) {
        this.categoryList = categoryList;
        this.context = context;
        // Both fields start as the same list. Filtering only reassigns categoryList, so
        // allCategories stays the unfiltered source.
        this.allCategories = categoryList;
        this.listner = listner;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.product_category_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int i) {

        holder.textViewCategory.setText(categoryList.get(i).getCategory_name());

        // TextUtils.isEmpty covers both null and "", and either one shows a fixed fallback image.
        // No load listener is attached in that case, so the progress view is hidden at once.
        if (TextUtils.isEmpty(categoryList.get(i).getCategory_image())) {
            Glide.with(context).load("http://images.example/wp-content/uploads/2018/01/gro.jpg").into(holder.imageViewCategory);
            holder.progressView.setVisibility(View.GONE);
        } else {
            // Otherwise the image comes from the thumbs path plus the stored name, and the
            // progress view is hidden when loading succeeds or fails.
            Glide.with(context).load("http://store.example/assets/group/thumbs/"
                    + categoryList.get(i).getCategory_image()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                    holder.progressView.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                    holder.progressView.setVisibility(View.GONE);
                    return false;
                }
            }).into(holder.imageViewCategory);
        }
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // After a search this is the item from the filtered list at the tapped position,
                // not from the full list.
                listner.onClicked(categoryList.get(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();

                ArrayList<CategoryObject> filteredList = new ArrayList<>();

                // An empty query hands back the full list itself instead of a copy.
                if (charString.isEmpty()) {
                    categoryList = allCategories;
                    filteredList = categoryList;
                } else {
                    // Example: the query "FRU" matches "Fruits" and "Dry fruits", because both
                    // sides are lowercased before contains().
                    for (CategoryObject category : allCategories) {
                        if (category.getCategory_name().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(category);
                        }
                    }
                }

                // Only values is filled; publishResults reads nothing else.
                final Filter.FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                // The cast matches the ArrayList stored in performFiltering. The whole list has
                // changed, so every row is redrawn rather than single items.
                categoryList = (ArrayList<CategoryObject>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        Context context;
        CardView layout;
        ImageView imageViewCategory;
        TextView textViewCategory;
        GeometricProgressView progressView;

        public MyViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            layout = itemView.findViewById(R.id.category_item);
            imageViewCategory = itemView.findViewById(R.id.imageViewCategory);
            textViewCategory = itemView.findViewById(R.id.textViewCategory);
            progressView = itemView.findViewById(R.id.progressView);
        }
    }

    public interface onClickListner {
        void onClicked(CategoryObject categoryObject);
    }
}
