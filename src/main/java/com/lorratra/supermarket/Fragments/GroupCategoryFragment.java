/*
 * Lists the categories of one group in a two-column grid and opens SubCategoryFragment for a
 * tapped category. The group id and name come from arguments set by newInstance and read back in
 * onCreate; onCreateView builds the grid and starts getCategoryList. That request posts the user,
 * group and stored shop ids through the shared Volley queue and shows a progress bar meanwhile. On
 * a network error it shows a retry panel that reruns the request. HomeActivity reads the adapter
 * through getadapter to filter the grid.
 */
package com.lorratra.supermarket.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorratra.supermarket.Activities.HomeActivity;
import com.lorratra.supermarket.Adapters.CategoryAdapter;
import com.lorratra.supermarket.Models.CategoryObject;
import com.lorratra.supermarket.Models.SharedPrefManager;
import com.lorratra.supermarket.Models.SpacesItemDecoration;
import com.lorratra.supermarket.R;
import com.lorratra.supermarket.WebServices.URLs;
import com.lorratra.supermarket.WebServices.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The categories of one group; a category opens its subcategories.
 */
public class GroupCategoryFragment extends Fragment {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private LinearLayout layoutRetry;
    /**
     * Null until the first successful reply, so a search before then finds no adapter; each later
     * successful reply replaces it.
     */
    CategoryAdapter adapter;
    String group_id, group_name;

    /**
     * Arguments survive fragment recreation, which plain fields set from a constructor would not,
     * so onCreate reads the values back from them.
     */
    public static GroupCategoryFragment newInstance(String group_id, String group_name) {
        GroupCategoryFragment fragment = new GroupCategoryFragment();
        Bundle args = new Bundle();
        args.putString("group_id", group_id);
        args.putString("group_name", group_name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        group_id = getArguments().getString("group_id");
        group_name = getArguments().getString("group_name");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sub_category, container, false);
        recyclerView = view.findViewById(R.id.recyclerViewCategory);
        progressBar = view.findViewById(R.id.progressBar);
        layoutRetry = view.findViewById(R.id.layoutRetry);
        ((TextView) view.findViewById(R.id.textViewCategoryName)).setText(group_name);
        view.findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through the activity, popping the back-stack entry HomeActivity added
                // for this fragment.
                getActivity().onBackPressed();
            }
        });
        view.findViewById(R.id.buttonRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is hidden before the retry, and getCategoryList shows the progress bar
                // again.
                layoutRetry.setVisibility(View.GONE);
                getCategoryList();
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_slide_from_bottom));
        recyclerView.addItemDecoration(new SpacesItemDecoration(2, getResources().getDimensionPixelSize(R.dimen.item_spacing), false, 0));
        getCategoryList();
        return view;
    }

    public CategoryAdapter getadapter() {
        return adapter;
    }

    public void getCategoryList() {
        progressBar.setVisibility(View.VISIBLE);
        // Built on StringRequest with its own error listener, so a failed request can show the
        // retry panel.
        StringRequest request = new StringRequest(Request.Method.POST, URLs.URL_GET_CATEGORIES, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply can arrive after the fragment is detached; getActivity() is then null
                // and the view and activity calls below would fail, so the reply is dropped.
                if (getActivity() == null) return;
                progressBar.setVisibility(View.GONE);
                try {
                    JSONObject obj = new JSONObject(response);
                    // A false status hides the progress bar and shows a toast, but leaves the grid
                    // as it was and shows no retry panel.
                    if (!obj.getBoolean("status")) {
                        Toast.makeText(getContext(), "No Products !!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    JSONArray categoryArray = obj.getJSONArray("categoryList");
                    ArrayList<CategoryObject> categoryList = new ArrayList<>();
                    for (int i = 0; i < categoryArray.length(); i++) {
                        JSONObject category = categoryArray.getJSONObject(i);
                        CategoryObject categoryObject = new CategoryObject();
                        categoryObject.setCategory_id(category.getString("category_id"));
                        categoryObject.setCategory_name(category.getString("category_name"));
                        // optString lets a category without an image still be listed, while id and
                        // name stay required.
                        categoryObject.setCategory_image(category.optString("category_image"));
                        categoryList.add(categoryObject);
                    }
                    // Taps push a SubCategoryFragment onto HomeActivity's back stack; the cast
                    // holds only while this fragment sits in HomeActivity.
                    adapter = new CategoryAdapter(getActivity(), categoryList, new CategoryAdapter.onClickListner() {
                        @Override
                        public void onClicked(CategoryObject category) {
                            ((HomeActivity) getActivity()).replaceFragment(SubCategoryFragment.newInstance(category.getCategory_id(), category.getCategory_name()));
                        }
                    });
                    recyclerView.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                progressBar.setVisibility(View.GONE);
                layoutRetry.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(), "Unable To Connect,Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Needs a stored user and shop; user_id is the stored user's numeric id as text.
                params.put("user_id", String.valueOf(SharedPrefManager.getInstance(getContext()).getUser().getId()));
                params.put("group_id", group_id);
                params.put("store_id", SharedPrefManager.getInstance(getContext()).getshop_details().getShop_id());
                return params;
            }
        };
        // The shared queue runs the request off the main thread, and Volley delivers both
        // listeners back on the main thread.
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }
}
