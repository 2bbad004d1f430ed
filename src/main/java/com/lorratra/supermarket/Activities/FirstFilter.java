/*
 * Launches straight into HomeActivity when a shop is already stored; otherwise it runs a two-step
 * pick on one ListView. getStates fills the list with state names and, on a tap, stores the state
 * and calls getShops, which swaps in the shops of that state. Tapping a shop stores its full
 * details and opens home. States and shops are kept in lists parallel to the shown names, so the
 * tapped position indexes both.
 */
package com.lorratra.supermarket.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.lorratra.supermarket.Models.SharedPrefManager;
import com.lorratra.supermarket.Models.Shop_Details;
import com.lorratra.supermarket.Models.StateSelection;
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
 * The launcher: with a shop stored it goes straight home, else the shopper picks a state, then one of its shops.
 */
public class FirstFilter extends AppCompatActivity {

    ListView listView;
    TextView textViewTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish in openHome does not end onCreate, so the return is what skips inflating the
        // layout and loading states.
        if (SharedPrefManager.getInstance(this).isshopId()) {
            openHome();
            return;
        }
        setContentView(R.layout.activity_first_filter);
        listView = findViewById(R.id.listView);
        textViewTitle = findViewById(R.id.textViewTitle);
        getStates();
    }

    private void openHome() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    /**
     * Both steps reuse the one ListView: each call replaces its adapter and its click listener, so
     * once shops load a tap no longer selects a state.
     */
    private void showList(String title, ArrayList<String> names, AdapterView.OnItemClickListener listener) {
        textViewTitle.setText(title);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(listener);
    }

    public void getStates() {
        // The states request sends no parameters, so an empty map is passed.
        FormRequest.post(this, URLs.URL_GET_STATES, new HashMap<String, String>(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray states = new JSONObject(response).getJSONArray("states");
                    // ids and names grow in the same loop, so index i in names matches index i in
                    // ids; tapping row 2 stores and queries ids.get(2).
                    final ArrayList<String> ids = new ArrayList<>();
                    ArrayList<String> names = new ArrayList<>();
                    for (int i = 0; i < states.length(); i++) {
                        ids.add(states.getJSONObject(i).getString("state_id"));
                        names.add(states.getJSONObject(i).getString("state_name"));
                    }
                    showList("Select your state", names, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The state is stored before the shops request, so it stays stored
                            // even when that state has no shops.
                            SharedPrefManager.getInstance(FirstFilter.this).stateSelection(new StateSelection(ids.get(position)));
                            getShops(ids.get(position));
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void getShops(String state_id) {
        Map<String, String> params = new HashMap<>();
        params.put("state_id", state_id);
        FormRequest.post(this, URLs.URL_GET_MYSHOPS, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // A false status keeps the state list and its listener on screen, so another
                    // state can be tapped.
                    if (!obj.getBoolean("status")) {
                        Toast.makeText(FirstFilter.this, "No Shops In This State !!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    JSONArray shopArray = obj.getJSONArray("shops");
                    final ArrayList<Shop_Details> shops = new ArrayList<>();
                    ArrayList<String> names = new ArrayList<>();
                    for (int i = 0; i < shopArray.length(); i++) {
                        JSONObject shop = shopArray.getJSONObject(i);
                        // All nine fields are read with getString, so a shop missing any of them
                        // makes the whole reply fail to parse and no shop list appears.
                        shops.add(new Shop_Details(shop.getString("shop_id"), shop.getString("shop_name"),
                                shop.getString("shop_phone"), shop.getString("purchase_limit"),
                                shop.getString("image1"), shop.getString("image2"),
                                shop.getString("free_delivery_amount"), shop.getString("delivery_charge"),
                                shop.getString("below_purchase_delivery_charge")));
                        names.add(shop.getString("shop_name"));
                    }
                    showList("Select your shop", names, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The stored shop later supplies store_id for requests, as
                            // getshop_details().getShop_id() in CartActivity.
                            SharedPrefManager.getInstance(FirstFilter.this).shopDetails(shops.get(position));
                            openHome();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
