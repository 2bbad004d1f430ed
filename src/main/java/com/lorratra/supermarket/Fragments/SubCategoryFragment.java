/*
 * Shows the subcategories of one category in a two-column grid and opens a product list for the
 * one tapped. newInstance stores the category id and name as arguments, and onCreate reads them
 * back. onCreateView finds the views, calls setupRecyclerView to prepare the grid and its click
 * listener, then getSubCategoryList to post the category and store ids. A successful, non-empty
 * response builds a CategoryAdapter with that listener. A parse or network failure shows the retry
 * layout, whose button hides it and repeats the request. The host must be a HomeActivity, since
 * the back button and item taps cast getActivity to it.
 */
package com.lorratra.supermarket.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.lorratra.supermarket.Activities.HomeActivity;
import com.lorratra.supermarket.Adapters.CategoryAdapter;
import com.lorratra.supermarket.Models.CategoryObject;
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

public class SubCategoryFragment extends Fragment implements BaseSliderView.OnSliderClickListener{
   private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * Replaced with a new list at the start of every request.
     */
    private ArrayList<CategoryObject> categoryList;
    /**
     * Stays null until a response returns at least one subcategory; each such response installs a
     * new adapter.
     */
    CategoryAdapter adapter;
    String category_id;
    String category_name;
    private LinearLayout layoutRetry;
    private Button buttonRetry;
    private User user;
    TextView textViewCategoryName;
    AppCompatImageView backButton;
    /**
     * Built in setupRecyclerView and passed to every adapter, so setupRecyclerView must run before
     * any response is handled.
     */
    CategoryAdapter.onClickListner listner;

    public SubCategoryFragment() {
        // Required empty public constructor
    }

    /**
     * Values go into the arguments bundle, which the framework keeps when it recreates the
     * fragment, unlike plain fields set after construction.
     */
    public static SubCategoryFragment newInstance(String category_id,String category_name) {
        SubCategoryFragment fragment = new SubCategoryFragment();
        Bundle args = new Bundle();
        args.putString("category_id", category_id);
        args.putString("category_name", category_name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires creation through newInstance; a fragment without an arguments bundle gets null
        // from getArguments here.
        category_id = getArguments().getString("category_id");
        category_name= getArguments().getString("category_name");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sub_category, container, false);

        recyclerView = view.findViewById(R.id.recyclerViewCategory);
        progressBar = view.findViewById(R.id.progressBar);
        layoutRetry = view.findViewById(R.id.layoutRetry);
        buttonRetry = view.findViewById(R.id.buttonRetry);
        textViewCategoryName = view.findViewById(R.id.textViewCategoryName);
        backButton=view.findViewById(R.id.backButton);
        user = SharedPrefManager.getInstance(getContext()).getUser();
        // Runs before getSubCategoryList so the click listener exists by the time the response
        // builds the adapter.
        setupRecyclerView();
        getSubCategoryList();
        textViewCategoryName.setText(category_name);

        buttonRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the retry layout before re-requesting; getSubCategoryList shows the
                // progress bar again.
                layoutRetry.setVisibility(View.GONE);
                getSubCategoryList();
            }
        });

        // Hands the tap to the host activity's back handling, which requires the host to be a
        // HomeActivity.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((HomeActivity)getActivity()).onBackPressed();
            }
        });

        return view;
    }

    public CategoryAdapter getadapter(){
        return adapter;
    }

    public void setupRecyclerView() {
        if (getActivity() != null) {
            final int no_of_columns = 2;


            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), no_of_columns));
            recyclerView.setNestedScrollingEnabled(false);
            setAnimation();

            int spacing = getResources().getDimensionPixelSize(R.dimen.item_spacing);

            recyclerView.addItemDecoration(new SpacesItemDecoration(no_of_columns, spacing, false, 0));
           // A tapped item's id and name go to ProductsFragment; in this grid they come from the
           // response's subcategory_id and subcategory_name fields.
           listner = new CategoryAdapter.onClickListner() {
                @Override
                public void onClicked(CategoryObject category) {

                    ((HomeActivity)getActivity()).replaceFragment(ProductsFragment.newInstance(category.getCategory_id(),category.getCategory_name()));
                }
            };

        }
    }

    private void setAnimation() {
if (getContext()!= null){
    //Using the Utility class to animate the loading of items in RecyclerView
    LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(
            getContext(), R.anim.layout_animation_slide_from_bottom);

    //Setting the animation on the recyclerView
    recyclerView.setLayoutAnimation(animation);

    //Scheduling the animation
    recyclerView.scheduleLayoutAnimation();
}


    }

    public void getSubCategoryList() {

        // Stays visible until the success or error listener hides it.
        progressBar.setVisibility(View.VISIBLE);
        categoryList = new ArrayList<>();


        StringRequest request = new StringRequest(Request.Method.POST, "http://store-api.example/app_ctrl/getSubCategories",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Returns before touching any view when the fragment is no longer
                        // attached.
                        if (getActivity() == null) return;
                        // Hidden before parsing so the bar goes away even when the JSON turns out
                        // to be malformed.
                        progressBar.setVisibility(View.GONE);
                        try {
                            //converting response to json object
                            JSONObject obj = new JSONObject(response);
                            Log.e("subcat", response);
                            // A false status shows a toast and leaves any adapter already on the
                            // grid untouched.
                            if (obj.getBoolean("status")){

                                JSONArray subCategoryArray = obj.getJSONArray("subcategoryList");


                                //now looping through all the elements of the json array
                                for (int i = 0; i < subCategoryArray.length(); i++) {
                                    //getting the json object of the particular index inside the array
                                    JSONObject subCategoryObject = subCategoryArray.getJSONObject(i);

                                    //creating a category object and giving them the values from json object
                                    CategoryObject category = new CategoryObject();
                                    // getString throws on a missing id or name, which sends the
                                    // whole response to the catch and the retry layout.
                                    category.setCategory_id(subCategoryObject.getString("subcategory_id"));
                                    category.setCategory_name(subCategoryObject.getString("subcategory_name"));
                                    // The image is optional; when it is missing an empty string is
                                    // stored.
                                    if (subCategoryObject.has("subcategory_image")){

                                        category.setCategory_image(subCategoryObject.getString("subcategory_image"));
                                    }else {

                                        category.setCategory_image("");
                                    }

                                    categoryList.add(category);


                                }

                                // A successful but empty array sets no adapter and shows no toast,
                                // so the grid stays as it was.
                                if (categoryList.size() > 0) {

                                    adapter = new CategoryAdapter(getActivity(),categoryList,listner);
                                    recyclerView.setAdapter(adapter);


                                }

                            }else {

                                Toast.makeText(getContext(), "No Products !!", Toast.LENGTH_SHORT).show();
                            }



                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Malformed JSON offers the same retry layout as a network failure.
                            layoutRetry.setVisibility(View.VISIBLE);
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null) return;
                        // The progress bar is hidden and the retry layout shown so the user can
                        // repeat the request.
                        progressBar.setVisibility(View.GONE);
                        layoutRetry.setVisibility(View.VISIBLE);
                        Toast.makeText(getActivity(), "Unable To Connect,Check Your Internet Connection", Toast.LENGTH_SHORT).show();

                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", String.valueOf(user.getId()));
                // The category id comes from the arguments read in onCreate.
                params.put("category_id",category_id);
                // The store id is read from the stored shop details each time the request's
                // parameters are built.
                params.put("store_id", SharedPrefManager.getInstance(getContext()).getshop_details().getShop_id());
                return params;
            }
        };


        // No retry policy is set, so Volley's default timeout and retries apply.
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }

    /**
     * Required by OnSliderClickListener; slider taps do nothing here.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {

    }
}
