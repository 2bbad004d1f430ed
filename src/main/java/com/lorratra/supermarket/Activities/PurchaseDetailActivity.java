/*
 * Lists the products of one order, read from the Serializable extra "products", in a vertical
 * RecyclerView.
 */
package com.lorratra.supermarket.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lorratra.supermarket.Adapters.PurchaseDetailAdapter;
import com.lorratra.supermarket.Models.ProductObject;
import com.lorratra.supermarket.R;

import java.util.ArrayList;

/**
 * The products of one order, handed on in the extra "products".
 */
public class PurchaseDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the layout fragment_my_purchases, which must contain recyclerViewList.
        setContentView(R.layout.fragment_my_purchases);
        RecyclerView recyclerView = findViewById(R.id.recyclerViewList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new PurchaseDetailAdapter(this,
                (ArrayList<ProductObject>) getIntent().getSerializableExtra("products")));
    }
}
