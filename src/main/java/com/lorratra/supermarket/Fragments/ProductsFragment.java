/*
 * Shows the products of one subcategory in a two-column grid, fetched by POST when the view is
 * created. newInstance stores the subcategory id and name as arguments, and onCreate copies them
 * into fields. onCreateView then shows the name and starts getProductList. Only a successful reply
 * with at least one usable product calls setupRecyclerView, which builds the adapter over
 * productList. The back button uses HomeActivity's back handling.
 */
package com.lorratra.supermarket.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorratra.supermarket.Activities.HomeActivity;
import com.lorratra.supermarket.Adapters.ProductssearchAdapter;
import com.lorratra.supermarket.Models.ProductObject;
import com.lorratra.supermarket.Models.SharedPrefManager;
import com.lorratra.supermarket.Models.SpacesItemDecoration;
import com.lorratra.supermarket.Models.User;
import com.lorratra.supermarket.R;
import com.lorratra.supermarket.WebServices.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductsFragment extends Fragment {


    AppCompatImageView backButton;

    private RecyclerView recyclerView;
    private User user;
    private String subcategory_id,subcategory_name;
    /**
     * Replaced at the start of each fetch; the adapter built in setupRecyclerView wraps this list.
     */
    private ArrayList<ProductObject> productList;
    ProductssearchAdapter adapter;
    TextView textViewSubCategoryName;

    /**
     * The category_id and category_name parameters are stored under subcategory keys, and onCreate
     * reads them back. Fragment arguments survive the fragment being recreated.
     */
    public static ProductsFragment newInstance(String category_id,String category_name) {
        Bundle args = new Bundle();
        args.putString("subcategory_id",category_id);
        args.putString("subcategory_name",category_name);
        ProductsFragment fragment = new ProductsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public ProductsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null for a fragment made with the empty constructor, so these
        // lines depend on the fragment being created through newInstance.
        subcategory_id=getArguments().getString("subcategory_id");
        subcategory_name=getArguments().getString("subcategory_name");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_product_list, container, false);
        user = SharedPrefManager.getInstance(getActivity()).getUser();
        recyclerView = view.findViewById(R.id.recyclerViewList);
        textViewSubCategoryName=view.findViewById(R.id.textViewSubCategoryName);
        textViewSubCategoryName.setText(subcategory_name);
        backButton = view.findViewById(R.id.backButton);
        // Back is delegated to HomeActivity, so this fragment must be hosted there or the cast
        // fails.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).onBackPressed();
            }
        });

        // The fetch starts before the view is returned. recyclerView is already assigned at this
        // point, and setupRecyclerView relies on it when the reply arrives.
        getProductList();
        return view;
    }

    public ProductssearchAdapter getadapter(){
        return adapter;
    }

    /**
     * Builds the grid, the animation and the adapter together, so the list first appears with its
     * slide-in animation. It is reached only after a non-empty productList has been parsed.
     */
    public void  setupRecyclerView(){

        if (getActivity() != null) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));
            recyclerView.setNestedScrollingEnabled(false);
            setAnimation();

            int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.item_spacing);
            recyclerView.addItemDecoration(new SpacesItemDecoration(2,spacingInPixels, false, 0));
            // set the adapter
            adapter = new ProductssearchAdapter(getContext(),productList);
            recyclerView.setAdapter(adapter);
        }
    }

    private void setAnimation() {
        // Skips the animation when no context is attached.
        if (getContext() != null) {
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_slide_from_bottom);
            recyclerView.setLayoutAnimation(controller);
            recyclerView.scheduleLayoutAnimation();
        }
    }

    /**
     * Posts subcategory_id and store_id and parses productList from the reply into ProductObject
     * items.
     */
    public  void  getProductList(){
        productList = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://store-host.example/app_ctrl/getProducts", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("status")){
                        JSONArray jsonArray = jsonObject.getJSONArray("productList");
                        for(int i=0; i<jsonArray.length(); i++){
                            JSONObject product = jsonArray.getJSONObject(i);
                            ProductObject productObject = new ProductObject();
                            productObject.setProduct_id(product.getString("product_id"));
                            productObject.setProduct_name(product.getString("product_name"));
                            // stock, product_image and both price fields are required. A missing
                            // one throws JSONException, which is only logged, so neither a grid
                            // nor a toast appears.
                            productObject.setStock(product.getInt("stock"));
                            String originalprice= product.getString("originalprice");
                            // An empty original price is stored as "0", and an empty selling price
                            // falls back to the original price.
                            if (TextUtils.isEmpty(originalprice)){
                                productObject.setOriginalprice("0");
                            }
                            else {
                                productObject.setOriginalprice(originalprice);
                            }
                            String sellingprice= product.getString("sellingprice");
                            if (TextUtils.isEmpty(sellingprice)){
                                productObject.setSellingprice(productObject.getOriginalprice());
                            }
                            else {
                                productObject.setSellingprice(sellingprice);
                            }

                            productObject.setProduct_image(product.getString("product_image"));
                            if(product.has("malayalam_name")){
                                productObject.setProduct_name_malayalam(product.getString("malayalam_name"));
                            }else {
                                productObject.setProduct_name_malayalam("");
                            }

                            // Tests the raw strings, so a product is kept only when both prices
                            // were non-empty in the reply. For example, originalprice "" is set to
                            // "0" above, but the product is still left out here.
                            if (!TextUtils.isEmpty(originalprice)&& !TextUtils.isEmpty(sellingprice)){
                                productList.add(productObject);
                            }
                        }
                        // The two toasts tell apart an empty usable list ("No Products!") and a
                        // status of false ("No Products !!").
                        if (productList.size()>0){
                            setupRecyclerView();
                        }else {
                            Toast.makeText(getContext(), "No Products!", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(getContext(), "No Products !!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Ignores failures after the fragment is detached; otherwise a toast is the only
                // feedback and no retry is offered.
                if (getActivity() == null) return;
                Toast.makeText(getContext(),"Connection Failed",Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<>();
                // subcategory_id comes from the arguments read in onCreate.
                params.put("subcategory_id", subcategory_id);
                params.put("store_id",SharedPrefManager.getInstance(getContext()).getshop_details().getShop_id());
                Log.d("subparams",params.toString());
                return params;
            }
        };
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }
}
