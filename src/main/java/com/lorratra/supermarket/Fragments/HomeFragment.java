/*
 * Builds the store home screen: an image slider fed from the saved shop details, a two-column grid
 * of product groups loaded by a POST request, a button that calls the shop's phone, and shortcuts
 * to search and to the group grid. onCreateView wires the views, then runs setupSlider,
 * setupRecyclerView and getCategoryList in that order. The order matters because the click
 * listener that setupRecyclerView builds is handed to each adapter that getCategoryList creates.
 * The retry button and swipe-to-refresh both rerun getCategoryList, which replaces categoryList
 * and, when the result is non-empty, the adapter. The user and shop details are read from
 * SharedPrefManager at each use.
 */
package com.lorratra.supermarket.Fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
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

/**
 * Implements the slider click callback so each slide can register this fragment as its listener;
 * the callback itself does nothing.
 */
public class HomeFragment extends Fragment implements BaseSliderView.OnSliderClickListener {

    private SliderLayout slider;
    private PagerIndicator pageIndicator;
    private ProgressBar progressBar;
    private LinearLayout layoutRetry,linear_booking,linear_customer;
    private Button buttonRetry;
    private User user;
    /**
     * Rebuilt as a new list at the start of each getCategoryList call; the adapter created on
     * success holds that list.
     */
    private ArrayList<CategoryObject> categoryList;
    private RecyclerView recyclerView;
    /**
     * Set only when a load returns at least one group, so it stays null until then and getadapter
     * can return null.
     */
    CategoryAdapter adapter;
    /**
     * Created in setupRecyclerView when an activity is attached; it opens the tapped group's
     * GroupCategoryFragment through HomeActivity.
     */
    CategoryAdapter.onClickListner listner;
    TextView textViewCategoryHeading,customer_care;
    NestedScrollView nested_scroll_view;
    SwipeRefreshLayout swipe;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        slider = view.findViewById(R.id.slider);
        recyclerView = view.findViewById(R.id.recyclerViewCategory);
        pageIndicator = view.findViewById(R.id.custom_indicator);
        progressBar = view.findViewById(R.id.progressBar);
        layoutRetry = view.findViewById(R.id.layoutRetry);
        buttonRetry = view.findViewById(R.id.buttonRetry);
        linear_customer = view.findViewById(R.id.linear_customer);
        textViewCategoryHeading = view.findViewById(R.id.textViewCategoryHeading);
        nested_scroll_view = view.findViewById(R.id.nested_scroll_view);
        customer_care=view.findViewById(R.id.customer_care);
        swipe=view.findViewById(R.id.swipe);
        Log.e("state_id",SharedPrefManager.getInstance(getContext()).getState().getStateid());
        // Called once here so the call-phone permission prompt appears when the screen opens
        // rather than on the first tap; the returned value is ignored.
        checkpermission();
        linear_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the permission is missing, checkpermission only requests it and returns
                // false, so this tap places no call and the user must tap again after granting.
                if (checkpermission()){
                    // The stored shop number gets a +91 prefix, e.g. a stored 12345 becomes
                    // tel:+9112345. ACTION_CALL dials directly instead of opening the dialer,
                    // which is why CALL_PHONE is required.
                    String phone_no = "+91" + SharedPrefManager.getInstance(getContext()).getshop_details().getShop_phone();
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + phone_no));
                    startActivity(intent);
                }
            }
        });
        user = SharedPrefManager.getInstance(getContext()).getUser();
        // setupRecyclerView must run before getCategoryList so that listner is set when the
        // adapter is built.
        setupSlider();
        setupRecyclerView();
        getCategoryList();
        buttonRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the retry panel before the new request; the error path or a parse failure
                // shows it again.
                layoutRetry.setVisibility(View.GONE);
                getCategoryList();
            }
        });
        customer_care.setText("+91 "+ SharedPrefManager.getInstance(getContext()).getshop_details().getShop_phone());
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh spinner is turned off by the response or error handler, not here.
                getCategoryList();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayout layoutShopByCategory=getView().findViewById(R.id.linearLayoutShopByCategory);
        layoutShopByCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls the outer NestedScrollView to the heading's coordinates within its
                // parent, bringing the group grid into view.
                nested_scroll_view.scrollTo((int)textViewCategoryHeading.getX(),(int)textViewCategoryHeading.getY());
            }
        });

        LinearLayout layoutSearch=getView().findViewById(R.id.linearLayoutSearch);
        // Navigation is handed to HomeActivity, so this fragment must be hosted by HomeActivity or
        // the cast throws ClassCastException.
        layoutSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).replaceFragment(new SearchProductsFragment());
            }
        });
    }

    /**
     * Returns true only when CALL_PHONE is already granted. Otherwise it asks the activity for the
     * permission with request code 1 and returns false at once, without waiting for the user's
     * answer.
     */
    private boolean checkpermission() {
        if (ActivityCompat.checkSelfPermission(getActivity(),Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.CALL_PHONE},1);
            return false;
        }
        else {
            return true;
        }
    }
    public CategoryAdapter getadapter() {
        return adapter;
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
    }
    /**
     * Fills the slider from the two shop images and uses a fixed image for each one that is an
     * empty string. Slides are keyed by name in a HashMap, so they are shown in the map's key
     * order, not in insertion order.
     */
    public void  setupSlider(){
        HashMap<String, String> url_maps = new HashMap<String, String>();
        if (!SharedPrefManager.getInstance(getContext()).getshop_details().getShop_image1().isEmpty()){
            url_maps.put("Slider1", SharedPrefManager.getInstance(getContext()).getshop_details().getShop_image1());
        }
        else {
            url_maps.put("Slider1", "http://store-host.example/app/slider_01.jpg");
        }
        if (!SharedPrefManager.getInstance(getContext()).getshop_details().getShop_image2().isEmpty()){
            url_maps.put("Slider2", SharedPrefManager.getInstance(getContext()).getshop_details().getShop_image2());
        }
        else {
            url_maps.put("Slider3", "http://store-host.example/app/slider_03.jpg");
        }

        // Auto-cycling is paused while slides are added and is restarted by the delayed Runnable
        // 6000 ms later, which matches the 6000 ms slide duration set below.
        slider.stopAutoCycle();
        for(String name : url_maps.keySet()){
            DefaultSliderView textSliderView = new DefaultSliderView(getActivity());
            textSliderView
                    .description(name)
                    .image(url_maps.get(name))
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(this);

            //add your extra information
            textSliderView.bundle(new Bundle());
            // Each slide carries its map key under "extra" in its bundle; onSliderClick does not
            // read it.
            textSliderView.getBundle()
                    .putString("extra", name);
            slider.addSlider(textSliderView);
        }
        // Handler() binds to the calling thread's looper, here the main thread, so startAutoCycle
        // runs on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                slider.startAutoCycle();
            }
        },6000);
        slider.setCustomIndicator(pageIndicator);
        slider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        slider.setCustomAnimation(new DescriptionAnimation());
        slider.setDuration(6000);
    }

    /**
     * Runs once, from onCreateView. When no activity is attached nothing is set up and listner
     * stays null. Turning off nested scrolling lets the outer NestedScrollView do all the
     * scrolling.
     */
    public void  setupRecyclerView(){
        if (getActivity() != null) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));
            recyclerView.setNestedScrollingEnabled(false);
            setAnimation();

            int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.item_spacing);
            // The spacing decoration gets the same column count, 2, as the grid layout.
            recyclerView.addItemDecoration(new SpacesItemDecoration(2,spacingInPixels, false, 0));
            listner = new CategoryAdapter.onClickListner() {
                @Override
                public void onClicked(CategoryObject object) {
                    ((HomeActivity) getActivity()).replaceFragment(GroupCategoryFragment.newInstance(object.getCategory_id(),object.getCategory_name()));
                }
            };
        }
    }

    private void setAnimation() {
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_slide_from_bottom);
        recyclerView.setLayoutAnimation(controller);
        // Schedules the slide-from-bottom animation for the grid's next layout pass.
        recyclerView.scheduleLayoutAnimation();
    }
    /**
     * Posts user_id and store_id to the group endpoint and turns the JSON reply into
     * CategoryObject items. The refresh spinner and the progress bar are shown here, and the
     * response and error handlers hide them again.
     */
    public void getCategoryList(){

        swipe.setRefreshing(true);
        Log.e("get_category","call");
        progressBar.setVisibility(View.VISIBLE);
        categoryList = new ArrayList<>();
        StringRequest stringRequest  = new StringRequest(Request.Method.POST, "http://store-host.example/app_ctrl/getGroup", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply can arrive after the fragment is detached; returning early avoids
                // touching views or using a null context.
                if (getActivity() == null) return;
                Log.e("group_resp",response);
                swipe.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                try {
                    JSONObject obj = new JSONObject(response);
                    // A status of false means there are no groups: the grid's adapter is removed
                    // and a toast is shown.
                    if(obj.getBoolean("status")){
                        JSONArray categoryArray = obj.getJSONArray("groupList");
                        for(int i=0; i<categoryArray.length(); i++){
                            JSONObject category = categoryArray.getJSONObject(i);
                            CategoryObject categoryObject = new CategoryObject();
                            categoryObject.setCategory_id(category.getString("group_id"));
                            categoryObject.setCategory_name(category.getString("group_name"));
                            // group_image is optional and becomes an empty string. group_id and
                            // group_name are required; a missing one throws JSONException, which
                            // abandons the whole parse and shows the retry panel.
                            if(category.has("group_image")){
                                categoryObject.setCategory_image(category.getString("group_image"));
                            }else {
                                categoryObject.setCategory_image("");
                            }
                            categoryList.add(categoryObject);
                        }
                        // When status is true but groupList is empty, the existing adapter is left
                        // in place, so any earlier list stays visible.
                        if (categoryList.size()>0){
                            // A new adapter is made on each successful load. It carries listner
                            // for navigation and is kept in adapter for getadapter.
                            recyclerView.setAdapter(adapter = new CategoryAdapter(getActivity(), categoryList,listner));                        }
                    }else {
                        recyclerView.setAdapter(null);
                        Toast.makeText(getContext(), "No Products !!", Toast.LENGTH_SHORT).show();
                        swipe.setRefreshing(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON shows the retry panel; the progress bar and spinner were
                    // already hidden above.
                    layoutRetry.setVisibility(View.VISIBLE);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                progressBar.setVisibility(View.GONE);
                // Network or server errors show the retry panel, so buttonRetry can send the
                // request again.
                layoutRetry.setVisibility(View.VISIBLE);
                Toast.makeText(getContext(), "Unable To Connect,Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                swipe.setRefreshing(false);
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<>();
                // user is read in onCreateView before the first request; getParams runs when
                // Volley builds the request body.
                params.put("user_id",String.valueOf(user.getId()));
                params.put("store_id",SharedPrefManager.getInstance(getContext()).getshop_details().getShop_id());
                Log.e("category_params",String.valueOf(params));
                return params;
            }
        };
        // Volley delivers both callbacks on the main thread, which is why they update views
        // directly.
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);

    }

    public void onClickSearch() {
    }

}
