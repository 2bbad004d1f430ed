/*
 * Shows a searchable list of products as cards, each with its name, Malayalam name, selling price,
 * struck-through original price, discount badge, image and a quantity stepper. Binding wires each
 * card in four ways: a tap opens the product details screen, the minus and plus controls change
 * that product's own count, and the basket icon either posts the item to the cart or, for a
 * signed-out user, opens a bottom login/sign-up prompt. The filter matches a case-insensitive
 * substring of the product name against the full list kept in allProducts. It then publishes the
 * matches into productList and refreshes the list. setList replaces both lists together so later
 * searches run over the new data.
 */
package com.lorratra.supermarket.Adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressBaseDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;
import com.lorratra.supermarket.Activities.HomeActivity;
import com.lorratra.supermarket.Activities.LoginActivity;
import com.lorratra.supermarket.Activities.SignUpActivity;
import com.lorratra.supermarket.Activities.ProductDetailsActivity;
import com.lorratra.supermarket.Models.CartListModel;
import com.lorratra.supermarket.Models.ProductObject;
import com.lorratra.supermarket.Models.SharedPrefManager;
import com.lorratra.supermarket.R;
import com.lorratra.supermarket.WebServices.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductssearchAdapter extends RecyclerView.Adapter<ProductssearchAdapter.MyViewHolder>
        implements Filterable {
    private Context context;
    /**
     * Static, so it is shared by every instance. Each bind overwrites it with the name of the row
     * bound most recently.
     */
    public static String pdt_name = "";
    private ArrayList<CartListModel> cartListModels = new ArrayList<>();
    private ArrayList<ProductObject> productList;
    /**
     * Unfiltered source that the filter searches. The constructor and setList assign the same list
     * to both fields, so productList and allProducts are one list until a filter publishes a
     * different one.
     */
    private ArrayList<ProductObject> allProducts;

    /**
     * Loaded once here and reused by every row's count label, so replaying it costs no further
     * resource loading.
     */
    private Animation pop;
    ProductObject obj=new ProductObject();
    ACProgressBaseDialog dialog;


    public ProductssearchAdapter(Context context, ArrayList<ProductObject> productList) {
        this.context = context;
        this.productList = productList;
        this.allProducts = productList;
        pop = AnimationUtils.loadAnimation(context, R.anim.pop);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the returned view to the parent
        // itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Rows read getAdapterPosition() rather than the position argument, and the listeners
        // below read it again at click time, so they act on the item the holder shows at that
        // moment. The count is cast to int for display, so any fractional part is dropped.
        holder.textViewCount.setText(String.valueOf((int) productList.get(holder.getAdapterPosition()).getProduct_count()));
        holder.textViewProductName.setText(productList.get(holder.getAdapterPosition()).getProduct_name());
        holder.textViewProductNameMalayalam.setText(productList.get(holder.getAdapterPosition()).getProduct_name_malayalam());
        pdt_name = productList.get(holder.getAdapterPosition()).getProduct_name();
        holder.textViewPrice.setText(productList.get(holder.getAdapterPosition()).getSellingprice());
        holder.textViewOriginalPrice.setText("(" + productList.get(holder.getAdapterPosition()).getOriginalprice() + ")");
        // The strike-through flag is OR-ed into the existing paint flags so other flags stay set.
        // Repeating this on every bind changes nothing after the first time.
        holder.textViewOriginalPrice.setPaintFlags(holder.textViewOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.textViewDiscount.setText(productList.get(holder.getAdapterPosition()).getDiscount());
        // The badge is hidden only when the text is exactly "0%"; text such as "0" or "10%" keeps
        // it visible. Both branches are needed because a recycled holder may still carry GONE from
        // an earlier row.
        if (productList.get(holder.getAdapterPosition()).getDiscount().equals("0%"))
            holder.layoutDiscount.setVisibility(View.GONE);
        else
            holder.layoutDiscount.setVisibility(View.VISIBLE);
        // The image URL is the product's image file name appended to a fixed base path.
        Picasso.with(context)
                .load("http://store.example/assets/products/original/" + productList.get(holder.getAdapterPosition()).getProduct_image())
                .into(holder.imageViewProduct);
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(holder.context, ProductDetailsActivity.class);
                // The details screen receives only the product id, under the "id" extra.
                i.putExtra("id", productList.get(holder.getAdapterPosition()).getProduct_id());
                holder.context.startActivity(i);
            }
        });
        holder.textViewsub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count lives on the ProductObject, not on the view. It therefore survives
                // scrolling and rebinding, and filtered results keep it because they hold the same
                // objects as allProducts.
                productList.get(holder.getAdapterPosition()).decrementCount();
                holder.textViewCount.setText(String.valueOf((int) productList.get(holder.getAdapterPosition()).getProduct_count()));
                // Replays the shared pop animation so the user sees the count change.
                holder.textViewCount.startAnimation(pop);
            }
        });

        holder.textViewadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productList.get(holder.getAdapterPosition()).incrementCount();
                holder.textViewCount.setText(String.valueOf((int) productList.get(holder.getAdapterPosition()).getProduct_count()));
                holder.textViewCount.startAnimation(pop);
            }
        });
        holder.imageViewBasket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The login state is read at click time, so signing in elsewhere takes effect
                // without rebinding.
                SharedPrefManager sharedprefmannager = SharedPrefManager.getInstance(context);
                if (sharedprefmannager.isLoggedIn()) {
                    // The current count is sent as whole-number text, e.g. a count of 3.0 is sent
                    // as "3".
                    addToCart(productList.get(holder.getAdapterPosition()).getProduct_id(),
                            String.valueOf((int) productList.get(holder.getAdapterPosition()).getProduct_count()));
                } else {
                    // Not logged in: show the login / sign-up prompt at the bottom of the screen
                    final Dialog dialog_login = new Dialog(context, R.style.Theme_Dialog);
                    // The prompt has no title bar, sits at the bottom at full width and has a
                    // transparent window background, so only the layout's own shape is drawn.
                    dialog_login.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog_login.setContentView(R.layout.login_dialog);
                    dialog_login.setCanceledOnTouchOutside(true);
                    dialog_login.getWindow().setGravity(Gravity.BOTTOM);
                    dialog_login.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog_login.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog_login.getWindow().getAttributes().windowAnimations = R.style.Theme_Dialog;
                    Button log_dialog_button = dialog_login.findViewById(R.id.log_dialog);
                    Button sign_dialog_button = dialog_login.findViewById(R.id.sign_dialog);

                    log_dialog_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closes the prompt before leaving, so it is no longer showing when
                            // the user comes back.
                            dialog_login.dismiss();
                            context.startActivity(new Intent(context, LoginActivity.class));
                        }
                    });
                    sign_dialog_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_login.dismiss();
                            context.startActivity(new Intent(context, SignUpActivity.class));
                        }
                    });

                    dialog_login.show();
                }
            }
        });

    }

    /**
     * Posts the product id and count as form parameters. The response must be JSON with a boolean
     * "status"; true shows a success toast and bumps the cart badge, and false shows a failure
     * toast.
     */
    private void addToCart(final String product_id, final String product_count) {
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://store.example/app_ctrl/add_to_cart",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getBoolean throws if "status" is missing or not a boolean. The catch
                            // below only prints the trace, so no toast appears in that case.
                            boolean status = jsonObject.getBoolean("status");
                            if (status) {
                                Toast.makeText(context, "Item Added To Cart", Toast.LENGTH_SHORT).show();
                                // Increments the static cart counter, then invalidates the options
                                // menu so the menu is rebuilt with the new count. The cast means
                                // this adapter must be given a HomeActivity as its context for a
                                // successful response to be handled.
                                HomeActivity.NotificationCountCart++;
                                ((HomeActivity) context).invalidateOptionsMenu();
                            } else
                                Toast.makeText(context, "Item not added to cart", Toast.LENGTH_SHORT).show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley error, including a timeout, no connection or an error status,
                // produces this same toast.
                Toast.makeText(context, "Connection Failed", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", String.valueOf(SharedPrefManager.getInstance(context).getUser().getId()));
                params.put("product_id", product_id);
                params.put("product_count", product_count);
                params.put("store_id", SharedPrefManager.getInstance(context).getshop_details().getShop_id());
                Log.d("addparams", params.toString());
                return params;
            }
        };
        // Volley delivers both listeners on the main thread, which is why they can show toasts and
        // touch the activity directly.
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    @Override
    public int getItemCount() {
        // Counts the currently displayed list, which after a search holds only the matches.
        return productList.size();
    }

    /**
     * Resets the full list as well as the displayed one, so the next search runs over the new data
     * rather than the old.
     */
    public void setList(ArrayList<ProductObject> productList) {
        this.productList = productList;
        this.allProducts = productList;
        notifyDataSetChanged();
    }


    @Override
    public Filter getFilter() {
        // A new Filter is built on each call; it reads and writes the adapter's fields rather than
        // keeping its own state.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<ProductObject> filteredList = new ArrayList<>();
                if (charString.isEmpty()) {
                    productList = allProducts;
                    filteredList = productList;

                } else {
                    for (ProductObject product : allProducts) {

                        if (product.getProduct_name().toLowerCase().contains(charString.toLowerCase())) {

                            filteredList.add(product);
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread and replaces the displayed list with the matches before
                // refreshing every row.
                productList = (ArrayList<ProductObject>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Looks up each child view once per inflated card, so binding only sets values and listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        Context context;
        CardView layout;
        ImageView imageViewProduct;
        ImageView imageViewBasket;
        TextView textViewProductName,textViewProductNameMalayalam, textViewPrice, textViewCount, textViewsub, textViewadd, textViewOriginalPrice, textViewDiscount;
        LinearLayout layoutDiscount;

        public MyViewHolder(View view) {
            super(view);
            // The row's own context is kept for starting the details screen from the card tap.
            context = view.getContext();
            layout = view.findViewById(R.id.product_item);
            imageViewProduct = view.findViewById(R.id.imageViewProduct);
            imageViewBasket = view.findViewById(R.id.imageViewBasket);
            textViewProductName = view.findViewById(R.id.textViewProductName);
            textViewCount = view.findViewById(R.id.textViewCount);
            textViewsub = view.findViewById(R.id.textViewsub);
            textViewadd = view.findViewById(R.id.textViewadd);
            textViewPrice = view.findViewById(R.id.textViewPrice);
            textViewDiscount = view.findViewById(R.id.textViewDiscount);
            textViewOriginalPrice = view.findViewById(R.id.textViewOriginalPrice);
            layoutDiscount = view.findViewById(R.id.layoutDiscount);
            textViewProductNameMalayalam = view.findViewById(R.id.textViewProductNameMalayalam);


        }
    }

}
