/*
 * Shows the cart the server holds for the stored user and shop, and keeps the cart badge count on
 * HomeActivity in step with it. getCartList fetches the items, builds a fresh list and adapter,
 * then calls showTotal, which switches between the empty message and the total with the checkout
 * button. Count changes post the new count and redraw the total at once, while removals drop the
 * row only after the server reports success. Checkout hands the current list and total to
 * ConfirmActivity.
 */
package com.lorratra.supermarket.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.lorratra.supermarket.Adapters.CartAdapter;
import com.lorratra.supermarket.Models.CartListModel;
import com.lorratra.supermarket.Models.SharedPrefManager;
import com.lorratra.supermarket.R;
import com.lorratra.supermarket.WebServices.FormRequest;
import com.lorratra.supermarket.WebServices.URLs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user's cart in the chosen shop: counts and removals go to the server, the total follows.
 */
public class CartActivity extends AppCompatActivity implements CartAdapter.OnItemClickListener {

    RecyclerView recyclerView;
    TextView textViewTotal, textViewEmpty;
    View buttonCheckout;
    CartAdapter adapter;
    /**
     * Each getCartList reply replaces this with a new list and builds a new adapter around it, so
     * both refer to the same items.
     */
    ArrayList<CartListModel> cartList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        recyclerView = findViewById(R.id.recyclerViewCart);
        textViewTotal = findViewById(R.id.textViewTotal);
        textViewEmpty = findViewById(R.id.textViewEmpty);
        buttonCheckout = findViewById(R.id.buttonCheckout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        buttonCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CartActivity.this, ConfirmActivity.class);
                // The list goes as a Serializable extra; ConfirmActivity reads it back under
                // "cart" with getSerializableExtra, and reads "total" with getDoubleExtra
                // defaulting to 0.
                intent.putExtra("cart", cartList);
                intent.putExtra("total", adapter.calculateTotals(cartList));
                startActivity(intent);
            }
        });
        // The first load; the adapter and the total exist only after its reply arrives.
        getCartList();
    }

    /**
     * Builds a new map on each call so callers can add their own keys; user_id comes from the
     * stored user and store_id from the stored shop, and every cart request in this class starts
     * from it.
     */
    private Map<String, String> userParams() {
        SharedPrefManager sharedPrefManager = SharedPrefManager.getInstance(this);
        Map<String, String> params = new HashMap<>();
        params.put("user_id", String.valueOf(sharedPrefManager.getUser().getId()));
        params.put("store_id", sharedPrefManager.getshop_details().getShop_id());
        return params;
    }

    public void getCartList() {
        FormRequest.post(this, URLs.URL_GET_CART_LIST, userParams(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Expects {"cartList":[...]} with every key below present; one missing key
                    // throws JSONException, which drops the whole reply and leaves the screen as
                    // it was.
                    JSONArray items = new JSONObject(response).getJSONArray("cartList");
                    cartList = new ArrayList<>();
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        cartList.add(new CartListModel(item.getString("cart_id"), item.getString("product_id"),
                                item.getString("product_name"), item.getString("product_image"),
                                item.getString("product_unit_price"), item.getString("product_count"),
                                item.getString("product_price")));
                    }
                    adapter = new CartAdapter(CartActivity.this, cartList, CartActivity.this);
                    recyclerView.setAdapter(adapter);
                    // The badge counts cart rows, not units: two rows with counts 3 and 1 give 2.
                    HomeActivity.NotificationCountCart = cartList.size();
                    showTotal();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Needs adapter already set, which getCartList does before its first call here; with an empty
     * list only the empty message shows, though the total text is still written.
     */
    private void showTotal() {
        boolean empty = cartList.isEmpty();
        textViewEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
        textViewTotal.setVisibility(empty ? View.GONE : View.VISIBLE);
        buttonCheckout.setVisibility(empty ? View.GONE : View.VISIBLE);
        textViewTotal.setText("Total: Rs " + adapter.calculateTotals(cartList));
    }

    /**
     * Posts the new count for one cart row and ignores the reply; showTotal runs straight away
     * without waiting, so the total comes from whatever counts the list's models hold at this
     * moment.
     */
    private void updateCount(CartListModel product, int countnew) {
        Map<String, String> params = userParams();
        params.put("cart_id", product.getCart_id());
        params.put("product_count", String.valueOf(countnew));
        FormRequest.post(this, URLs.URL_UPDATE_CART_ITEM, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        });
        showTotal();
    }

    @Override
    public void onItemClick(CartListModel product, int pos) {
        startActivity(new Intent(this, ProductDetailsActivity.class).putExtra("id", product.getProduct_id()));
    }

    @Override
    public void onItemRemoved(CartListModel product, final int pos) {
        // Removal waits for the server: only a true status removes row pos from the adapter,
        // lowers the badge by one and refreshes the total; false shows a toast and keeps the row.
        Map<String, String> params = userParams();
        params.put("cart_id", product.getCart_id());
        FormRequest.post(this, URLs.URL_REMOVE_CART_ITEM, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (new JSONObject(response).getBoolean("status")) {
                        adapter.removeCartitem(pos);
                        HomeActivity.NotificationCountCart--;
                        showTotal();
                    } else {
                        Toast.makeText(CartActivity.this, "Item not removed", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onAddItem(CartListModel product, int pos, int countnew) {
        // Adding and subtracting share updateCount; countnew is the row's count after the change,
        // and pos is not used.
        updateCount(product, countnew);
    }

    @Override
    public void onsubItem(CartListModel product, int pos, int countnew) {
        updateCount(product, countnew);
    }
}
