/*
 * Shows the stored user's order history as a one-column list. onCreateView reads the user, builds
 * a progress dialog and at once calls getPurchasehistory. That method posts the user id and turns
 * each returned order, with its products, into a PurchaseModel added to the purchases field. Once
 * a response parses, setupRecyclerView attaches a layout manager, spacing, an entry animation and
 * a new PurchasesAdapter over that list. This also happens when "status" is false, so the list
 * shows empty; a network error or malformed JSON never sets the list up.
 */
package com.lorratra.supermarket.Fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorratra.supermarket.Adapters.PurchasesAdapter;
import com.lorratra.supermarket.Models.ProductObject;
import com.lorratra.supermarket.Models.PurchaseModel;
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

public class PurchaseListFragment extends Fragment{

	/**
	 * Set in onCreateView and read by the request's getParams, so it must be assigned before any
	 * history request is queued.
	 */
	User user;
	private RecyclerView recyclerView;
	ProgressDialog progress;

	/**
	 * Replaced by a fresh list on each history fetch; the adapter gets whichever list is current
	 * when setupRecyclerView runs.
	 */
	ArrayList<PurchaseModel> purchases = new ArrayList<>();

	public static PurchaseListFragment newInstance() {
		return new PurchaseListFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_my_purchases, container, false);

		// Must come before getPurchasehistory, because that request's parameters read this user's
		// id.
		user = SharedPrefManager.getInstance(getActivity()).getUser();

		recyclerView = view.findViewById(R.id.recyclerViewList);

		// The dialog is built here, so getPurchasehistory depends on onCreateView having run
		// first.
		progress = new ProgressDialog(getActivity());
		progress.setMessage("Please Wait...");

		getPurchasehistory();



		return view;
	}


	private void getPurchasehistory() {

		progress.show();
		// A new list per fetch keeps a repeated call from appending to orders already loaded.
		purchases = new ArrayList<>();

		StringRequest request = new StringRequest(Request.Method.POST, "http://store-api.example/app_ctrl/getOrders",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Dismissed before the attachment check, so the dialog closes even when
						// the response is otherwise dropped.
						progress.dismiss();
						// With no attached activity there is no context for the toast or
						// resources, so the response is ignored.
						if (getActivity() == null) return;
						try {
							//converting response to json object
							JSONObject obj = new JSONObject(response);
							Log.e("orders",response);
							// getBoolean throws JSONException if "status" is missing or not a
							// boolean, which skips straight to the catch and no list is shown.
							if (obj.getBoolean("status")){

								JSONArray orders = obj.getJSONArray("orders");


								//adding the orders to the purchase list
								for (int i = 0; i < orders.length(); i++) {
									JSONObject order_json = orders.getJSONObject(i);

									// Each order entry holds an "orderdetails" object for its
									// header fields and an "orderproducts" array; an order with
									// two product entries becomes one PurchaseModel holding two
									// ProductObjects.
									JSONObject order_details = order_json.getJSONObject("orderdetails");

									PurchaseModel model = new PurchaseModel();
									model.setOrderid(order_details.getString("orderid"));
									model.setOrder_date(order_details.getString("order_date"));
									model.setDelivery_date(order_details.getString("delivery_date"));
									model.setDeliverystatus(order_details.getString("deliverystatus"));

									ArrayList<ProductObject> productObjects = new ArrayList<>();

									JSONArray orderproducts = order_json.getJSONArray("orderproducts");

									// All four product keys are read with getString, so one
									// missing key throws and abandons the whole response,
									// including orders already parsed.
									for (int j = 0; j < orderproducts.length(); j++) {

										ProductObject product = new ProductObject();
										JSONObject product_json = orderproducts.getJSONObject(j);
										product.setProduct_name(product_json.getString("name"));
										product.setRate(product_json.getString("rate"));
										product.setProduct_image(product_json.getString("product_image"));
										product.setQty(product_json.getString("qty"));
										productObjects.add(product);
									}
									model.setProducts(productObjects);
									purchases.add(model);
								}



							}else {

								Toast.makeText(getActivity(), "No Recent Purchases", Toast.LENGTH_SHORT).show();

							}

							// Reached from both branches, so a false status still installs an
							// adapter over an empty list.
							setupRecyclerView();

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				},

				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						// The toast needs a live context; the dialog is dismissed either way.
						if (getActivity() != null)
							Toast.makeText(getActivity(), "Connection Failed", Toast.LENGTH_SHORT).show();
						progress.dismiss();

					}

				}


		) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<>();
				// Sent as a form field in the POST body.
				params.put("user_id", String.valueOf(user.getId()));
				return params;
			}
		};

		// Initial timeout of 20000 ms with at most one retry; with a multiplier of 1.0 Volley
		// raises the retry's timeout to 40000 ms.
		request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
		VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);

	}


	public void setupRecyclerView() {
		// With one column the grid behaves as a vertical list.
		final int no_of_columns = 1;

		recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), no_of_columns));
		recyclerView.setNestedScrollingEnabled(false);
		setAnimation();

		// getDimensionPixelSize converts the item_spacing dimension to whole pixels.
		int spacing = getResources().getDimensionPixelSize(R.dimen.item_spacing);

		recyclerView.addItemDecoration(new SpacesItemDecoration(no_of_columns, spacing, false, 0));

		recyclerView.setAdapter(new PurchasesAdapter(getContext(), purchases));
	}


	/**
	 * The layout animation is set and scheduled before the adapter is attached, so the rows slide
	 * in on their first layout.
	 */
	private void setAnimation() {

		//Using the Utility class to animate the loading of items in RecyclerView
		LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(
				getContext(), R.anim.layout_animation_slide_from_bottom);

		//Setting the animation on the recyclerView
		recyclerView.setLayoutAnimation(animation);

		//Scheduling the animation
		recyclerView.scheduleLayoutAnimation();
	}


}
