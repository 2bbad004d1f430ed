/*
 * Shows the cart items and total passed by CartActivity, loads the user's saved addresses into a
 * second list, and places the order for the checked address. placeOrder refuses to send until some
 * address model is checked, then posts the user, stored shop and address ids. A true status resets
 * the cart badge and returns to HomeActivity, closing the screens above it.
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
import com.lorratra.supermarket.Adapters.AddressAdapter;
import com.lorratra.supermarket.Adapters.ConfirmAdapter;
import com.lorratra.supermarket.Models.AddressModel;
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
 * The order summary with the user's addresses; placing the order sends the checked address.
 */
public class ConfirmActivity extends AppCompatActivity {

    RecyclerView recyclerViewAddress;
    /**
     * AddressAdapter receives this same list object, and placeOrder reads each model's checked
     * flag from it.
     */
    ArrayList<AddressModel> addressList = new ArrayList<>();
    String user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm);
        // Read once at creation; this screen is reached from CartActivity, which HomeActivity
        // opens only for a logged-in user.
        user_id = String.valueOf(SharedPrefManager.getInstance(this).getUser().getId());
        RecyclerView recyclerViewItems = findViewById(R.id.recyclerViewItems);
        recyclerViewItems.setLayoutManager(new LinearLayoutManager(this));
        // The same list CartActivity put under "cart"; the cast is unchecked.
        recyclerViewItems.setAdapter(new ConfirmAdapter(this, (ArrayList<CartListModel>) getIntent().getSerializableExtra("cart")));
        ((TextView) findViewById(R.id.textViewTotal)).setText("Total: Rs " + getIntent().getDoubleExtra("total", 0));
        recyclerViewAddress = findViewById(R.id.recyclerViewAddress);
        recyclerViewAddress.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.buttonPlaceOrder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeOrder();
            }
        });
        getAddressList();
    }

    public void getAddressList() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        FormRequest.post(this, URLs.URL_GET_ADDERSS_LIST, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray addresses = new JSONObject(response).getJSONArray("addressList");
                    // Appends to addressList; getAddressList is called only from onCreate here, so
                    // the list starts empty.
                    for (int i = 0; i < addresses.length(); i++) {
                        JSONObject address = addresses.getJSONObject(i);
                        addressList.add(new AddressModel(address.getString("address_id"),
                                address.getString("house_details"), address.getString("area"),
                                address.getString("district"), address.getString("landmark"),
                                address.getString("pincode"), address.getString("contact_name"),
                                address.getString("contact_number")));
                    }
                    // The adapter is set only after the full loop, so a JSONException partway
                    // through leaves no address list shown.
                    recyclerViewAddress.setAdapter(new AddressAdapter(ConfirmActivity.this, addressList));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void placeOrder() {
        // If several models are checked the loop keeps the last one; null after the loop means
        // none is checked, e.g. before the address reply has arrived.
        String address_id = null;
        for (AddressModel address : addressList) {
            if (address.isChecked()) {
                address_id = address.getAddressid();
            }
        }
        if (address_id == null) {
            Toast.makeText(this, "Please Select An Address", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("store_id", SharedPrefManager.getInstance(this).getshop_details().getShop_id());
        params.put("address_id", address_id);
        FormRequest.post(this, URLs.URL_TAKE_ORDER, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // The server's message is shown whether status is true or false.
                    Toast.makeText(ConfirmActivity.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                    if (obj.getBoolean("status")) {
                        // On success the badge is zeroed and FLAG_ACTIVITY_CLEAR_TOP closes the
                        // activities above HomeActivity in the task; finish also closes this one.
                        HomeActivity.NotificationCountCart = 0;
                        startActivity(new Intent(ConfirmActivity.this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
