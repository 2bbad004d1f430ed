/*
 * Shows the order lines read-only for confirmation: product name, unit price, count and a subtotal
 * per row, on alternating background colours. Subtotals come from getTotal, which multiplies count
 * by unit price and also stores the result in totalamount. calTotal walks the whole list the same
 * way and sums the subtotals into grandTotal, skipping rows it cannot parse. The double fields are
 * shared scratch state, overwritten by each bind and each calTotal call.
 */
package com.lorratra.supermarket.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.lorratra.supermarket.Models.CartListModel;
import com.lorratra.supermarket.R;

import java.util.ArrayList;


public class ConfirmAdapter extends RecyclerView.Adapter<ConfirmAdapter.MyViewHolder> {


    /**
     * pdt_count and pdt_sp hold the count and unit price strings of the row bound most recently,
     * and are used only for logging.
     */
    String pdt_count;
    String pdt_sp;
    double totalamount;
    /**
     * Sum from the latest calTotal call; that call resets it to 0 first.
     */
    double grandTotal=0;
    private Context context;
    /**
     * Last subtotal computed, written both by onBindViewHolder and by calTotal.
     */
    double item_total_price = 0;
    private ArrayList<CartListModel> cartlist;
    private Animation pop;

    public ConfirmAdapter(Context context, ArrayList<CartListModel> cartlist) {
        this.context = context;
        this.cartlist = cartlist;
        pop = AnimationUtils.loadAnimation(context, R.anim.pop);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.confirm_item_layout, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int i) {

        // The colour depends only on position and is set on every bind, so recycled views never
        // keep the wrong shade.
        if (i % 2 == 1) {
            holder.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#FFFAF8FD"));
        }

        holder.textViewProductName.setText(cartlist.get(holder.getAdapterPosition()).getProduct_name());
        holder.textViewPrice.setText(cartlist.get(holder.getAdapterPosition()).getProduct_unit_price());
        holder.textViewCount.setText(cartlist.get(holder.getAdapterPosition()).getProduct_count());

        pdt_sp = cartlist.get(holder.getAdapterPosition()).getProduct_unit_price();
        pdt_count = cartlist.get(holder.getAdapterPosition()).getProduct_count();

        Log.d("pdttt", pdt_sp);
        Log.d("pdccc", pdt_count);

        // Each pass reads the same bound row, so the value left after the loop is that row's count
        // × unit price. Example: count "3" and unit price "12.5" give 37.5.
        for (int k = 0; k < cartlist.size(); k++) {
            int count = Integer.parseInt(cartlist.get(holder.getAdapterPosition()).getProduct_count());
            Log.d("QQQ**", "" + count);

            double pdt_cost = 0;
            // An empty or null unit price counts as 0. The count has no such guard, and
            // Integer.parseInt throws on it.
            if (!TextUtils.isEmpty(cartlist.get(holder.getAdapterPosition()).getProduct_unit_price())) {
                pdt_cost =  Double.valueOf(cartlist.get(holder.getAdapterPosition()).getProduct_unit_price());
            }
            Log.d("RRR**", "" + pdt_cost);

            item_total_price = getTotal(count,pdt_cost);


        }
            // Shown as a double's text, so 40 × 1 appears as "40.0".
            holder.tv_sub_total.setText(""+item_total_price);

    }



    @Override
    public int getItemCount() {
        return cartlist.size();
    }


    /**
     * Any exception while parsing a row is caught and that row adds nothing. Example: rows 2 ×
     * "10" and 1 × "abc" give grandTotal 20.0.
     */
    public  void calTotal()
    {
        grandTotal=0;

        for(int i=0; i< cartlist.size();i++)
        {
            try {
                item_total_price=getTotal(Integer.parseInt(cartlist.get(i).getProduct_count()),Double.parseDouble(cartlist.get(i).getProduct_unit_price()));
                grandTotal=grandTotal+item_total_price;
                Log.d("grandd",""+grandTotal);
            }catch (Exception e){}
        }

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        Context context;
        CardView layout;
        TextView textViewProductName;
        TextView textViewPrice, textViewCount,tv_sub_total;

        public MyViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            layout = itemView.findViewById(R.id.product_item);
            textViewProductName = itemView.findViewById(R.id.textViewProductName);
            textViewCount = itemView.findViewById(R.id.textViewCount);
            textViewPrice = itemView.findViewById(R.id.textViewPrice);
            tv_sub_total = itemView.findViewById(R.id.tv_sub_total);
        }
    }


    /**
     * Also stores the product in totalamount, so that field always holds the latest call's result.
     */
    public double getTotal(int count, double unit_price) {


        totalamount=unit_price*count;
        return totalamount;
    }

}
