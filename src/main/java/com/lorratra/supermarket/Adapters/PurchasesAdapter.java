/*
 * Lists past orders, showing for each its id, rate, order date, item count, status and a total
 * that adds a delivery charge to the sum of its products. getAmount builds the sum by adding
 * quantity times rate for each product. The delivery charge then comes from the shop settings
 * stored in SharedPrefManager. Delivered orders also show their delivery day. Tapping a row opens
 * the purchase detail screen with that order's product list.
 */
package com.lorratra.supermarket.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lorratra.supermarket.Activities.PurchaseDetailActivity;
import com.lorratra.supermarket.Models.ProductObject;
import com.lorratra.supermarket.Models.PurchaseModel;
import com.lorratra.supermarket.Models.SharedPrefManager;
import com.lorratra.supermarket.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PurchasesAdapter extends RecyclerView.Adapter<PurchasesAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<PurchaseModel> purchaseList;
    double item_total_price;
    String ds;
    String amount;
    /**
     * Shared by all rows, so onBindViewHolder sets it back to zero before choosing each order's
     * charge.
     */
    int del_amount = 0;

    public PurchasesAdapter(Context context, ArrayList<PurchaseModel> purchaseList) {
        this.context = context;
        this.purchaseList = purchaseList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.purchase_order_itemlayout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        Animation a = AnimationUtils.loadAnimation(context, R.anim.slide_from_bottom);
        holder.itemView.setAnimation(a);
        holder.textViewProductName.setText(purchaseList.get(holder.getAdapterPosition()).getOrderid());
        holder.textViewAmount.setText("₹" + purchaseList.get(holder.getAdapterPosition()).getRate());
        holder.textViewPurchaseDate.setText(purchaseList.get(holder.getAdapterPosition()).getOrder_date());
        holder.tv_no_items.setText("" + purchaseList.get(holder.getAdapterPosition()).getProducts().size());
        // The sum comes back as text from getAmount and is parsed back into a number here.
        amount = getAmount(purchaseList.get(position).getProducts());
        Log.e("amount", amount);
        double finalamount = Double.parseDouble(amount);
        // Delivery charge depends on the order total relative to the shop's purchase limit and free-delivery amount
        del_amount = 0;
        // The charge is chosen in two steps. First, a total below the purchase limit takes the
        // below-limit charge, and any other total takes the normal charge, each unless its setting
        // is "0". Second, a total at or above the free-delivery amount has its charge waived.
        // Example with limit 500, below-limit charge 40, normal charge 20 and free amount 1000:
        // 300 pays 40, 700 pays 20, and 1200 first gets 20, which is then waived to 0. Charges are
        // parsed as int, so they must be whole-number text.
        if (finalamount < Double.parseDouble(SharedPrefManager.getInstance(context).getshop_details().getPurchase_limit())) {
            if (!String.valueOf(SharedPrefManager.getInstance(context).getshop_details().getBelow_purchse_amount_delivery_charge()).equals("0"))
                del_amount = Integer.parseInt(SharedPrefManager.getInstance(context).getshop_details().getBelow_purchse_amount_delivery_charge());
        } else if (finalamount >= Double.parseDouble(SharedPrefManager.getInstance(context).getshop_details().getPurchase_limit()))
            if (!String.valueOf(SharedPrefManager.getInstance(context).getshop_details().getDelivery_charge()).equals("0"))
                del_amount = Integer.parseInt(SharedPrefManager.getInstance(context).getshop_details().getDelivery_charge());
        // The "0" check matters here: with a free amount of "0", every total would be at least
        // zero, so without the check every charge would be waived.
        if (finalamount >= Double.parseDouble(SharedPrefManager.getInstance(context).getshop_details().getFree_delivery_amount()))
            if (!String.valueOf(SharedPrefManager.getInstance(context).getshop_details().getFree_delivery_amount()).equals("0"))
                del_amount = 0;
        Log.e("del", String.valueOf(del_amount));
        // The product sum is truncated before the charge is added, e.g. 299.75 with a charge of 40
        // shows as ₹339.
        final int totalamount = ((int) finalamount) + del_amount;

        holder.tv_amount.setText("₹" + totalamount);

        // The delivery date is parsed and reformatted to year-month-day only. If parsing fails,
        // delivery_day stays empty and binding carries on.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        String delivery_day = "";
        try {
            Date date = format.parse(purchaseList.get(holder.getAdapterPosition()).getDelivery_date());
            delivery_day = new SimpleDateFormat("yyyy-MM-dd").format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Cleared first because a recycled holder may still show the date of an earlier delivered
        // row.
        holder.textViewDeliveryDate.setText("");
        // Status codes are "0" for pending and "1" for delivered; any other value is shown as
        // canceled.
        if (purchaseList.get(holder.getAdapterPosition()).getDeliverystatus().equals("0"))
            holder.tv_statuss.setText("Pending");
        else if (purchaseList.get(holder.getAdapterPosition()).getDeliverystatus().equals("1")) {
            holder.tv_statuss.setText("Delivered");
            holder.textViewDeliveryDate.setText(delivery_day);
        } else
            holder.tv_statuss.setText("Canceled");
        Picasso.with(context)
                .load("http://store.example/assets/products/original/" + purchaseList.get(holder.getAdapterPosition()).getProduct_image())
                .into(holder.imageViewProduct);

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Reads the position at click time and passes that order's whole product list to the
        // detail screen under "products".
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, PurchaseDetailActivity.class);
                i.putExtra("products", purchaseList.get(holder.getAdapterPosition()).getProducts());
                context.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return purchaseList.size();
    }

    /**
     * Adds quantity × rate for every product and returns the sum as text. A product whose quantity
     * or rate fails to parse is skipped silently. For example, (2, "30.5"), ("x", "10") and (1,
     * "5") give 61 + 5, returned as "66.0". It also overwrites item_total_price with each
     * product's line total.
     */
    private String getAmount(ArrayList<ProductObject> products) {
        double grandTotal = 0;

        for (int i = 0; i < products.size(); i++) {
            try {
                int quantity = Integer.parseInt(products.get(i).getQty());
                double rate = Double.parseDouble(products.get(i).getRate());
                item_total_price = getTotal(quantity, rate);
                grandTotal = grandTotal + item_total_price;
                Log.d("grandd", grandTotal + "");
            } catch (Exception e) {
            }
        }
        return "" + grandTotal;
    }

    /**
     * Plain multiplication with no rounding, e.g. 3 × 1.1 gives the nearest double to 3.3.
     */
    public double getTotal(int qty, double unitprice) {
        return qty * unitprice;

    }

    /**
     * Sums selling price times product count over the list. It uses these rather than quantity and
     * rate, and Double.valueOf throws if any selling price is not numeric.
     */
    public double calculateTotal(ArrayList<ProductObject> productList) {
        double total = 0;
        for (int i = 0; i < productList.size(); i++) {
            total = total + (Double.valueOf(productList.get(i).getSellingprice()) * productList.get(i).getProduct_count());
        }
        return total;
    }

    /**
     * Looks up all child views once per inflated order card. textViewQuantity is looked up but
     * never set by this adapter.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        Context context;
        CardView layout;
        ImageView imageViewProduct;
        TextView textViewProductName, textViewQuantity, textViewAmount, textViewPurchaseDate, textViewDeliveryDate, tv_statuss, tv_no_items, tv_amount;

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
            tv_no_items = view.findViewById(R.id.tv_no_items);
            tv_amount = view.findViewById(R.id.tv_amount);
        }
    }
}
