/*
 * Shows the cart as a RecyclerView list: each row has the product name, unit price, count and line
 * price, plus an image loaded with Glide whose progress view is hidden once loading ends. The plus
 * and minus buttons parse the count stored as a String in CartListModel, change it and recompute
 * the line price as unit price × count. They write both values back into the model and the row,
 * then report the new count through OnItemClickListener. Row taps and the cancel button are only
 * reported, and the host can then call removeCartitem. calculateTotals sums any list from unit
 * prices and counts. countnew and total are scratch fields shared by all rows and overwritten on
 * every click.
 */
package com.lorratra.supermarket.Adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lorratra.supermarket.Models.CartListModel;
import com.lorratra.supermarket.Models.SharedPrefManager;
import com.lorratra.supermarket.Models.User;
import com.lorratra.supermarket.R;

import java.util.ArrayList;

import net.bohush.geometricprogressview.GeometricProgressView;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.MyViewHolder> {


    public static String mod = "";
    private final OnItemClickListener listener;
    public ArrayList<CartListModel> cartListModels=new ArrayList<>();
    User user;
    /**
     * Count from the latest plus or minus click on any row, not a per-row value.
     */
    int countnew;
    /**
     * Line price from the latest click (unit price × new count); it is not a cart total.
     */
    double total =0;

    private ArrayList<CartListModel> cartlist = new ArrayList<>();
    private Context context;
    private Animation pop;

    /**
     * Keeps the caller's list reference, so count and price edits and removeCartitem change that
     * same list. The pop animation is loaded once here and reused by every row.
     */
    public CartAdapter(Context context, ArrayList<CartListModel> cartlist, OnItemClickListener listener) {
        this.context = context;
        this.cartlist = cartlist;
        this.listener = listener;
        user = SharedPrefManager.getInstance(context).getUser();
        pop = AnimationUtils.loadAnimation(context, R.anim.pop);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.cartlist_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.textViewProductName.setText(cartlist.get(position).getProduct_name());
        holder.textViewPrice.setText("Rs " + cartlist.get(position).getProduct_unit_price());
        // Counts are stored as Strings; the click handlers parse them with Integer.parseInt, which
        // throws on an empty or non-numeric count.
        holder.textViewCount.setText(cartlist.get(position).getProduct_count());
        Log.d("www", "" + total);
        // Shows the model's product_price: the server's at first, unit price × count after a click.
        holder.textViewmodPrice.setText(cartlist.get(holder.getAdapterPosition()).getProduct_price());


        // The URL is the fixed products path plus the model's image name. Returning false from
        // both callbacks lets Glide go on to set the image or its error drawable itself.
        Glide.with(context).load("http://store.example/assets/products/original/"
                + cartlist.get(holder.getAdapterPosition()).getProduct_image()).listener(new RequestListener<Drawable>() {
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
        }).into(holder.imageViewProduct);



        // Handlers read getAdapterPosition() at click time, not the bound position, so they act on
        // the row's current place after earlier rows are removed.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(cartlist.get(holder.getAdapterPosition()), holder.getAdapterPosition());
            }
        });

        holder.textViewadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: count "2" and unit price "40" give countnew 3, product_count "3", total
                // 120.0, and product_price and the shown price "120.0".
                countnew = Integer.parseInt(cartlist.get(holder.getAdapterPosition()).getProduct_count());

                countnew = countnew + 1;
                cartlist.get(holder.getAdapterPosition()).product_count = String.valueOf(countnew);
                Log.d("bbss",String.valueOf(countnew));

                holder.textViewCount.setText(countnew + "");
                holder.textViewCount.startAnimation(pop);


                total = Double.valueOf(cartlist.get(holder.getAdapterPosition()).getProduct_unit_price()) * countnew;
                Log.d("oo",""+total);
                cartlist.get(holder.getAdapterPosition()).product_price = total + "";


                holder.textViewmodPrice.setText(total+"");

                // The listener receives the model after it has been updated, together with the new
                // count.
                listener.onAddItem(cartlist.get(holder.getAdapterPosition()), holder.getAdapterPosition(),countnew);


            }
        });
        holder.textViewsub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                countnew = Integer.parseInt(cartlist.get(holder.getAdapterPosition()).getProduct_count());

                // The count never drops below 1. At 1 a press changes nothing and the listener is
                // not told, so removal has to go through the cancel button.
                if (countnew > 1) {
                    countnew = countnew - 1;
                    cartlist.get(holder.getAdapterPosition()).product_count = String.valueOf(countnew);
                    Log.d("bbss",String.valueOf(countnew));

                    holder.textViewCount.setText(countnew + "");
                    holder.textViewCount.startAnimation(pop);


                    total = Double.valueOf(cartlist.get(holder.getAdapterPosition()).getProduct_unit_price()) * countnew;
                    Log.d("sub",""+total);
                    cartlist.get(holder.getAdapterPosition()).product_price = total + "";


                    holder.textViewmodPrice.setText(total+"");


                    listener.onsubItem(cartlist.get(holder.getAdapterPosition()), holder.getAdapterPosition(),countnew);

                }
            }
        });
        holder.imageViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter does not drop the row here; the listener decides and can call
                // removeCartitem.
                listener.onItemRemoved(cartlist.get(holder.getAdapterPosition()), holder.getAdapterPosition());
            }
        });

    }



    /**
     * Removes from the shared list and animates only that row; the position must be in range, or
     * ArrayList.remove throws IndexOutOfBoundsException.
     */
    public void removeCartitem(int position) {
        cartlist.remove(position);
        notifyItemRemoved(position);
    }


    /**
     * Sums unit price × count for every row and ignores the stored product_price. Example: rows
     * 40×3 and 25×2 give 120 + 50 = 170.0. An empty list gives 0, and a non-numeric price or count
     * throws NumberFormatException.
     */
    public double calculateTotals(ArrayList<CartListModel> arrayList)
    {
        double Total = 0;

        for (int i = 0; i < arrayList.size(); i++) {
            Total = Total + (Double.valueOf(arrayList.get(i).getProduct_unit_price()) * Double.valueOf(arrayList.get(i).getProduct_count()));
            Log.d("yy",String.valueOf(Total));
            Log.d("yyss",arrayList.get(i).getProduct_price());

        }


        return Total;
    }



    @Override
    public int getItemCount() {
        return cartlist.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView textViewCount;
        Context context;
        CardView layout;
        ImageView imageViewProduct;
        TextView textViewProductName;
        TextView textViewPrice,textViewadd,textViewsub,textViewmodPrice;
        Button imageViewCancel;
        GeometricProgressView progressView;

        public MyViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            layout = itemView.findViewById(R.id.product_item);
            imageViewProduct = itemView.findViewById(R.id.imageViewProduct);
            imageViewCancel = itemView.findViewById(R.id.imageViewCancel);
            textViewProductName = itemView.findViewById(R.id.textViewProductName);
            textViewCount = itemView.findViewById(R.id.textViewCount);
            textViewsub = itemView.findViewById(R.id.textViewsub);
            textViewadd = itemView.findViewById(R.id.textViewadd);
            textViewPrice = itemView.findViewById(R.id.textViewPrice);
            textViewmodPrice= itemView.findViewById(R.id.textViewmodPrice);
            progressView = itemView.findViewById(R.id.progressView);

        }
    }

    /**
     * Every pos passed here is the row's adapter position at the moment of the click.
     */
    public interface OnItemClickListener {
        void onItemClick(CartListModel product, int pos);
        void onItemRemoved(CartListModel product, int pos);
        void onAddItem(CartListModel product, int pos, int countnew);

        void onsubItem(CartListModel product, int pos, int countnew);
    }

}
