/*
 * Requests one product of the stored shop by the id passed in the extra "id" and fills the detail
 * views from the reply. showProduct runs only for a true status. It routes the two prices through
 * a ProductObject, which also supplies the discount text, and loads the image with Picasso.
 */
package com.lorratra.supermarket.Activities;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.lorratra.supermarket.Models.ProductObject;
import com.lorratra.supermarket.Models.SharedPrefManager;
import com.lorratra.supermarket.R;
import com.lorratra.supermarket.WebServices.FormRequest;
import com.lorratra.supermarket.WebServices.URLs;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product's details, from the product id in the extra "id".
 */
public class ProductDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        Map<String, String> params = new HashMap<>();
        // CartActivity passes product.getProduct_id() under this key.
        params.put("product_id", getIntent().getStringExtra("id"));
        params.put("store_id", SharedPrefManager.getInstance(this).getshop_details().getShop_id());
        FormRequest.post(this, URLs.URL_GET_PRODUCTS_DETAILS, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getBoolean("status")) {
                        showProduct(obj.getJSONObject("product"));
                    } else {
                        Toast.makeText(ProductDetailsActivity.this, "No Products!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Throws JSONException on a missing required key; the caller catches it, and any views set
     * before that key keep their new values.
     */
    private void showProduct(JSONObject product) throws JSONException {
        ProductObject productObject = new ProductObject();
        // getDiscount is read later from this same object, after both prices are set.
        productObject.setOriginalprice(product.getString("originalprice"));
        productObject.setSellingprice(product.getString("sellingprice"));
        setTitle(product.getString("product_name"));
        ((TextView) findViewById(R.id.textViewProductName)).setText(product.getString("product_name"));
        ((TextView) findViewById(R.id.textViewProductNameMalayalam)).setText(product.optString("malayalam_name"));
        ((TextView) findViewById(R.id.textViewPrice)).setText(productObject.getSellingprice());
        TextView textViewOriginalPrice = findViewById(R.id.textViewOriginalPrice);
        textViewOriginalPrice.setText("(" + productObject.getOriginalprice() + ")");
        // The OR keeps the existing paint flags and adds strike-through, so the original price
        // shows crossed out.
        textViewOriginalPrice.setPaintFlags(textViewOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        ((TextView) findViewById(R.id.textViewDiscount)).setText(productObject.getDiscount());
        // The image path from the reply is appended to IMAGE_URL to form the full address.
        Picasso.with(this)
                .load(URLs.IMAGE_URL + product.getString("product_image"))
                .into((ImageView) findViewById(R.id.imageViewProduct));
    }
}
