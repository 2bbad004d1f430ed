/*
 * Lists the products of one purchase, each row showing its name, quantity, unit rate, a line
 * subtotal of quantity times rate, and an image. The subtotal parses the quantity as an integer
 * and the rate as a double, and shows ₹0 when the rate text is empty. Images load through Glide
 * with a listener that hides the row's progress indicator whether loading succeeds or fails.
 */
package com.lorratra.supermarket.Adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lorratra.supermarket.Models.ProductObject;
import com.lorratra.supermarket.R;

import java.util.ArrayList;

import net.bohush.geometricprogressview.GeometricProgressView;

public class PurchaseDetailAdapter extends RecyclerView.Adapter<PurchaseDetailAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<ProductObject> productList;
    /**
     * These fields keep the most recent result of getTotal and the last row's subtotal. They are
     * shared by all rows and overwritten on every bind.
     */
    double totalamount;
    double item_total_price;
    String ds;

    public PurchaseDetailAdapter(Context context, ArrayList<ProductObject> productList) {
        this.context = context;
        this.productList = productList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.purchase_list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The animation is loaded and set on each bind, so every row slides in as it is bound,
        // including recycled ones.
        Animation a = AnimationUtils.loadAnimation(context, R.anim.left_right);
        holder.itemView.setAnimation(a);
        holder.textViewProductName.setText(productList.get(holder.getAdapterPosition()).getProduct_name());
        holder.textViewQuantity.setText(productList.get(holder.getAdapterPosition()).getQty());
        Log.d("VVV",holder.textViewQuantity.getText().toString());
        holder.textViewAmount.setText("₹" + productList.get(holder.getAdapterPosition()).getRate());
        // The rate is parsed only when it is non-empty, and the quantity must then be integer
        // text. For example, quantity "3" and rate "12.5" give 37.5, shown as "₹37.5". An empty or
        // null rate shows "₹0".
        if (!TextUtils.isEmpty(productList.get(position).getRate())) {
            item_total_price = getTotal(Integer.valueOf(productList.get(position).getQty()), Double.valueOf(productList.get(position).getRate()));
            holder.tv_sub_total.setText("₹" + item_total_price);
        }
        else
            holder.tv_sub_total.setText("₹" + 0);
        // Both listener callbacks return false, so Glide still sets the loaded image, or its error
        // handling, on the target after the progress indicator is hidden.
        Glide.with(context)
                .load("http://store.example/assets/products/original/" + productList.get(holder.getAdapterPosition()).getProduct_image())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder.progressView.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.progressView.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(holder.imageViewProduct);

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Multiplies the quantity by the rate and stores the result in totalamount before returning
     * it, e.g. 4 × 2.25 = 9.0.
     */
    public double getTotal(int qty, double rate) {
        totalamount = (qty * rate);


        return totalamount;

    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    /**
     * Looks up all child views once per inflated row. Some of them are never set by this adapter
     * and keep whatever the layout gives them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        Context context;
        CardView layout;
        ImageView imageViewProduct;
        TextView textViewProductName, textViewQuantity, textViewAmount, textViewPurchaseDate, textViewDeliveryDate, tv_statuss, tv_sub_total;
        GeometricProgressView progressView;

        public MyViewHolder(View view) {
            super(view);
            context = view.getContext();
            layout = view.findViewById(R.id.product_item);
            imageViewProduct = view.findViewById(R.id.imageViewProduct);
            textViewProductName = view.findViewById(R.id.textViewProductName);
            textViewQuantity = view.findViewById(R.id.textViewQuantity);
            textViewAmount = view.findViewById(R.id.textViewAmount);
            textViewPurchaseDate = view.findViewById(R.id.textViewPurchaseDate);
            textViewDeliveryDate = view.findViewById(R.id.textViewDeliveryDate);
            tv_statuss = view.findViewById(R.id.tv_statuss);
            tv_sub_total = view.findViewById(R.id.tv_sub_total);
            progressView = view.findViewById(R.id.progressView);
        }
    }


}
