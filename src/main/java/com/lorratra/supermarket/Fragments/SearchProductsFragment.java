/*
 * Live product search. Every text change or submit in the search box posts the query, the user id
 * and the store id, then refills a two-column grid with the returned products. onCreateView wires
 * the SearchView listener and calls setupRecyclerView, which creates the adapter over an empty
 * list; onViewCreated then focuses and expands the search field. Each getProductList call parses
 * the "products" array into ProductObject items, filling empty prices with fallbacks, and passes
 * the new list to the adapter through setList. Responses are applied in whatever order they
 * arrive, not the order the queries were typed.
 */
package com.lorratra.supermarket.Fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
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

public class SearchProductsFragment extends Fragment {

    private RecyclerView recyclerView;
    /**
     * Created once in setupRecyclerView; search responses change its contents through setList
     * rather than building a new adapter, so results appear only if setupRecyclerView ran with an
     * attached activity.
     */
    ProductssearchAdapter adapter;
    /**
     * Reassigned on every search; each request keeps its own reference through a final local.
     */
    private ArrayList<ProductObject> productList;

    /**
     * Read by getParams on every search, so it must be set before the first query fires.
     */
    private User user;
    private String subcategory_id;
    String query="";
    SearchView searchView;

    public SearchProductsFragment() {
        // Required empty public constructor
    }

    public static SearchProductsFragment newInstance() {
        return new SearchProductsFragment();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_search_product, container, false);

        user = SharedPrefManager.getInstance(getActivity()).getUser();

        recyclerView = view.findViewById(R.id.recyclerViewList);
        searchView = view.findViewById(R.id.searchView);
        // Both callbacks return false, which leaves SearchView's own default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String text) {
                getProductList(text);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Every text change sends its own request, including clearing the field, which
                // sends an empty name.
                getProductList(newText);
                return false;
            }
        });

        // Runs before any text can be typed, so the adapter exists before the first response
        // arrives.
        setupRecyclerView();
        return view;
    }

    /**
     * Returns null until setupRecyclerView has run with an attached activity.
     */
    public  ProductssearchAdapter getadapter(){
        return adapter;
    }


    public void setupRecyclerView(){

        productList = new ArrayList<>();
        // Without an activity nothing is configured and the adapter stays null.
        if (getActivity() != null) {
            final int no_of_columns = 2;

            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), no_of_columns));
            recyclerView.setNestedScrollingEnabled(false);
            setAnimation();
            int spacing = getResources().getDimensionPixelSize(R.dimen.item_spacing);
            recyclerView.addItemDecoration(new SpacesItemDecoration(no_of_columns, spacing, false, 0));
            adapter = new ProductssearchAdapter(getContext(),productList);
            recyclerView.setAdapter(adapter);
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Focus is requested first. Setting iconified to true and then false collapses and
        // re-expands the field, so it opens ready for typing.
        searchView.requestFocus();
        searchView.setIconified(true);
        searchView.setIconified(false);

    }

    private void setAnimation() {

        if (getContext() != null) {
            //Using the Utility class to animate the loading of items in RecyclerView
            LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(
                    getContext(), R.anim.layout_animation_slide_from_bottom);

            //Setting the animation on the recyclerView
            recyclerView.setLayoutAnimation(animation);

            //Scheduling the animation
            recyclerView.scheduleLayoutAnimation();
        }
    }

    public void getProductList(final String pdt_query){

        // A fresh list per call; the final local keeps this request's list in its callback even
        // after a later call reassigns productList.
        productList = new ArrayList<>();
        final ArrayList<ProductObject> queryList = productList;

        StringRequest request = new StringRequest(Request.Method.POST, "http://store-api.example/app_ctrl/get_all_products",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A detached fragment has no context for toasts, so the response is
                        // dropped.
                        if (getActivity() == null) return;
                        try {
                            //converting response to json object
                            JSONObject obj = new JSONObject(response);
                            Log.e("search",response);
                            //we have the array named products inside the object
                            //so here we are getting that json array
                            JSONArray productArray = obj.getJSONArray("products");

                            //now looping through all the elements of the json array
                            for (int i = 0; i < productArray.length(); i++) {
                                //getting the json object of the particular index inside the array
                                JSONObject productObject = productArray.getJSONObject(i);

                                //creating a product object and giving them the values from json object
                                ProductObject product = new ProductObject();
                                // getString and getInt throw when a key is missing or stock is not
                                // numeric, which abandons the whole response and leaves the grid
                                // showing the previous results.
                                product.setProduct_id(productObject.getString("product_id"));
                                product.setProduct_name(productObject.getString("name"));
                                product.setStock(productObject.getInt("stock"));

                                // The key must be present; only an empty value is replaced, with
                                // "0".
                                String original_price = productObject.getString("originalprice");
                                if (TextUtils.isEmpty(original_price)) {

                                    product.setOriginalprice("0");
                                }else{

                                    product.setOriginalprice(original_price);
                                }

                                String selling_price = productObject.getString("sellingprice");
                                if (TextUtils.isEmpty(selling_price)) {

                                    // Falls back to the original price already set. For example,
                                    // originalprice "50" with an empty sellingprice gives "50",
                                    // and both empty give "0".
                                    product.setSellingprice(product.getOriginalprice());
                                }else{

                                    product.setSellingprice(selling_price);
                                }
                                product.setProduct_image(productObject.getString("image"));

                                // Optional key; when it is absent the Malayalam name is stored as
                                // an empty string.
                                if (productObject.has("malayalam_name")){

                                    product.setProduct_name_malayalam(productObject.getString("malayalam_name"));
                                }else {

                                    product.setProduct_name_malayalam("");
                                }

                                queryList.add(product);


                            }

                            // Both branches hand the list to the adapter, so an empty result
                            // clears earlier results; only the empty case also shows a toast.
                            if (queryList.size() > 0){

                                adapter.setList(queryList);
                            }else {

                                adapter.setList(queryList);
                                Toast.makeText(getActivity(), "No Products!", Toast.LENGTH_SHORT).show();
                            }



                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Skips the toast when no activity is attached.
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), "Connection Failed", Toast.LENGTH_SHORT).show();

                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", String.valueOf(user.getId()));
                // The query text exactly as the listener passed it, which may be empty.
                params.put("name", pdt_query);
                // The store id is read from the stored shop details each time a request's
                // parameters are built.
                params.put("store_id",  SharedPrefManager.getInstance(getContext()).getshop_details().getShop_id());
                return params;
            }
        };


        // No retry policy is set, so Volley's default timeout and retries apply.
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }

}
