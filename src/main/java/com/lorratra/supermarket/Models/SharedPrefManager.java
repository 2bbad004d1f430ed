/*
 * Persists the session in three separate private SharedPreferences files: user login data, the
 * chosen shop's details and the selected state. Each save method writes its model's fields and
 * calls apply. Each read method rebuilds a model object, using null or -1 for keys that are
 * missing. isLoggedIn and isshopId only test whether one key is present. logout and clearShop wipe
 * their own file and then start an activity, while Clearstate wipes the state file without
 * navigating. The Context is static and comes from the first getInstance call.
 */
package com.lorratra.supermarket.Models;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lorratra.supermarket.Activities.FirstFilter;
import com.lorratra.supermarket.Activities.LoginActivity;

public class SharedPrefManager {

    /**
     * Separate files let each of the three clear methods wipe one group without touching the
     * others.
     */
    private static final String SHARED_PREF_NAME = "supermarketsharedpref";
    private static final String SHARED_PREF_NAME_SHOP = "supershop";
    private static final String SHARED_PREF_NAME_STATE = "state";
    private static final String KEY_USERNAME = "keyusername";
    private static final String KEY_ID = "keyid";
    private static final String MOBILE = "mobile";
    private static final String SHOP_ID = "shopid";
    private static final String STATE_ID = "stateid";
    private static final String SHOP_NAME = "shopname";
    private static final String SHOP_PHONE = "shopphone";
    private static final String PURCHASE_LIMIT = "purchase_limit";
    private static final String SHOP_IMG1 = "image1";
    private static final String SHOP_IMG2 = "image2";
    private static final String DELIVERY_CHARGE = "deliverycharge";
    private static final String BELOW_PURCHASE_AMOUNT_DELIVERY_CHARGE = "below_purchase";
    /**
     * Set only when the single instance is first built; contexts passed to later getInstance calls
     * are ignored.
     */
    private static Context mCtx;
    private static SharedPrefManager mInstance;
    private static final String FREE_DELIVERY_AMOUNT = "free_delivery_limit";



    private SharedPrefManager(Context context) {
        mCtx = context;
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized SharedPrefManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPrefManager(context);
        }
        return mInstance;
    }

    //method to let the user login
    //this method will store the user data in shared preferences
    public void userLogin(User user) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // isLoggedIn called right afterwards already sees the username.
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KEY_ID, user.getId());
        editor.putString(KEY_USERNAME, user.getUsername());
        editor.putString(MOBILE, user.getMobile());
        editor.apply();
    }

    /**
     * Stores all nine shop fields as strings. A null value removes its key, so a null shop id
     * makes isshopId return false.
     */
    public void shopDetails(Shop_Details shopDetails) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME_SHOP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SHOP_ID, shopDetails.getShop_id());
        editor.putString(SHOP_NAME, shopDetails.getShop_name());
        editor.putString(SHOP_PHONE, shopDetails.getShop_phone());
        editor.putString(PURCHASE_LIMIT, shopDetails.getPurchase_limit());
        editor.putString(SHOP_IMG1, shopDetails.getShop_image1());
        editor.putString(SHOP_IMG2, shopDetails.getShop_image2());
        editor.putString(FREE_DELIVERY_AMOUNT, shopDetails.getFree_delivery_amount());
        editor.putString(DELIVERY_CHARGE, shopDetails.getDelivery_charge());
        editor.putString(BELOW_PURCHASE_AMOUNT_DELIVERY_CHARGE, shopDetails.getBelow_purchse_amount_delivery_charge());
        editor.apply();
    }

    public void stateSelection(StateSelection stateSelection) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME_STATE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Only the state id is kept; getState rebuilds the StateSelection from this one key.
        editor.putString(STATE_ID, stateSelection.getStateid());
        editor.apply();
    }

    //this method will check whether user is already logged in or not
    public boolean isLoggedIn() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Login is judged only by the username key; the id and mobile are not checked.
        return sharedPreferences.getString(KEY_USERNAME, null) != null;
    }

    //this method will check whether shop details are stored
    public boolean isshopId() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME_SHOP, Context.MODE_PRIVATE);
        return sharedPreferences.getString(SHOP_ID, null) != null;
    }

    //this method will give the logged in user
    public User getUser() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Always returns a User, even when logged out; missing keys give an id of -1 and null
        // strings.
        return new User(
                sharedPreferences.getInt(KEY_ID, -1),
                sharedPreferences.getString(KEY_USERNAME, null),
                sharedPreferences.getString(MOBILE, null)
        );
    }

    public StateSelection getState() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME_STATE, Context.MODE_PRIVATE);
        return new StateSelection(
                sharedPreferences.getString(STATE_ID, null)
        );
    }

    public Shop_Details getshop_details() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME_SHOP, Context.MODE_PRIVATE);
        // The arguments follow the same order in which shopDetails writes the keys; missing values
        // come back as null.
        return new Shop_Details(
                sharedPreferences.getString(SHOP_ID, null),
                sharedPreferences.getString(SHOP_NAME, null),
                sharedPreferences.getString(SHOP_PHONE, null),
                sharedPreferences.getString(PURCHASE_LIMIT, null),
                sharedPreferences.getString(SHOP_IMG1, null),
                sharedPreferences.getString(SHOP_IMG2, null),
                sharedPreferences.getString(FREE_DELIVERY_AMOUNT, null),
                sharedPreferences.getString(DELIVERY_CHARGE, null),
                sharedPreferences.getString(BELOW_PURCHASE_AMOUNT_DELIVERY_CHARGE, null)
        );
    }
    //this method will logout the user
    public void logout() {
        // Clears only the user file, so the shop and state selections survive a logout.
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
        mCtx.startActivity(new Intent(mCtx, LoginActivity.class));
    }
    public void clearShop() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME_SHOP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
        // NEW_TASK together with CLEAR_TASK discards the existing back stack, so FirstFilter
        // becomes the root and Back cannot return to screens of the old shop.
        Intent intent = new Intent(mCtx, FirstFilter.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mCtx.startActivity(intent);
    }
    public void Clearstate() {
        // Unlike the other two clear methods, this one does not navigate anywhere.
        SharedPreferences statePreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME_STATE, Context.MODE_PRIVATE);
        SharedPreferences.Editor stateEditor = statePreferences.edit();
        stateEditor.clear();
        stateEditor.apply();
    }

}
