/*
 * Drives the account flows against the store server that AppTestBase starts. Each test begins from
 * openHome and clicks views as a shopper would. Because answers arrive asynchronously, it waits on
 * toasts or on screens finishing before checking anything. The checks then read SharedPrefManager,
 * HomeActivity's static cart count, the badge level on the cart icon, and the server's own cart
 * list.
 */
package com.lorratra.supermarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.view.menu.MenuBuilder;
import android.view.View;
import android.widget.EditText;

import com.lorratra.supermarket.Activities.FirstFilter;
import com.lorratra.supermarket.Activities.HomeActivity;
import com.lorratra.supermarket.Activities.LoginActivity;
import com.lorratra.supermarket.Activities.SignUpActivity;
import com.lorratra.supermarket.Models.SharedPrefManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The basket and the cart badge, logging in, signing up, logging out and changing the shop. */
public class AccountTest extends AppTestBase {

    /**
     * Builds a fresh menu and has the activity inflate its options into it. Tests can then fetch
     * items such as logout or orders and pass them to onOptionsItemSelected without tapping the
     * action bar.
     */
    static MenuBuilder menu(HomeActivity home) {
        MenuBuilder menu = new MenuBuilder(home);
        home.onCreateOptionsMenu(menu);
        return menu;
    }

    /** The count on the badge of the cart icon in the action bar. */
    static int badge(HomeActivity home) {
        ActionMenuItemView cart = home.findViewById(R.id.action_cart);
        // The badge is the drawable in the cart icon's ic_badge layer, and its level is the count
        // that setBadgeCount stored there.
        return ((LayerDrawable) cart.getItemData().getIcon()).findDrawableByLayerId(R.id.ic_badge).getLevel();
    }

    /**
     * Serves both the login and sign-up screens, because the sign-up test passes a SignUpActivity
     * here, which means it is a LoginActivity with the same mobile, password and submit views.
     */
    static void submit(LoginActivity screen, String mobile, String password) {
        ((EditText) screen.findViewById(R.id.editTextMobile)).setText(mobile);
        ((EditText) screen.findViewById(R.id.editTextPassword)).setText(password);
        screen.findViewById(R.id.buttonSubmit).performClick();
    }

    static void waitForToast(String text) {
        // Looks only at the latest toast, so a test expecting the same text twice must reset
        // ShadowToast in between, or the second wait passes on the old toast.
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void guestLogsInFromTheBasketThenAddsTwice() throws Exception {
        HomeActivity home = openHome();
        List<View> cards = BrowseTest.leafyGreens(home);
        // A guest tapping the basket gets a dialog instead of an add. Its sign-up choice closes
        // the dialog and starts SignUpActivity.
        cards.get(0).findViewById(R.id.imageViewBasket).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.sign_dialog).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(SignUpActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // A second dialog's log-in choice starts LoginActivity. The screen finishing is taken as
        // the sign that the login succeeded.
        cards.get(0).findViewById(R.id.imageViewBasket).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.log_dialog).performClick();
        LoginActivity login = follow(home, LoginActivity.class);
        submit(login, "9000000001", "secret1");
        waitFor("the login", login::isFinishing);

        // Plus is tapped twice on the first card and once on the second. Starting from 1, that
        // gives counts of 3 and 2, which the server's cart must later show.
        cards.get(0).findViewById(R.id.textViewadd).performClick();
        cards.get(0).findViewById(R.id.textViewadd).performClick();
        cards.get(1).findViewById(R.id.textViewadd).performClick();
        cards.get(0).findViewById(R.id.imageViewBasket).performClick();
        waitForToast("Item Added To Cart");
        // Cleared so the next wait needs a new toast from the second basket tap rather than seeing
        // the first one again.
        ShadowToast.reset();
        cards.get(1).findViewById(R.id.imageViewBasket).performClick();
        waitForToast("Item Added To Cart");
        // The count is of distinct products in the cart, so it is 2 here, not the 5 items added.
        assertEquals(2, HomeActivity.NotificationCountCart);
        waitFor("the badge to show 2", () -> badge(home) == 2);

        // Read straight from the server for user 1 and store 1, checking that the rows were stored
        // in the order added and with each card's count.
        JSONArray cart = new JSONObject(post("get_cart_list", "user_id=1&store_id=1")).getJSONArray("cartList");
        assertEquals("Spinach", cart.getJSONObject(0).getString("product_name"));
        assertEquals("each card's own count", "3", cart.getJSONObject(0).getString("product_count"));
        assertEquals("Curry Leaves", cart.getJSONObject(1).getString("product_name"));
        assertEquals("2", cart.getJSONObject(1).getString("product_count"));
    }

    @Test
    public void logInSignUpLogOut() {
        HomeActivity home = openHome();
        SharedPrefManager prefs = SharedPrefManager.getInstance(home);
        // Logging out starts LoginActivity, which the test follows to reach the login form.
        home.onOptionsItemSelected(menu(home).findItem(R.id.action_logout));
        LoginActivity login = follow(home, LoginActivity.class);
        // A wrong password must show the error toast and leave nobody logged in.
        submit(login, "9000000001", "wrong");
        waitForToast("Invalid mobile number or password");
        assertFalse(prefs.isLoggedIn());
        submit(login, "9000000001", "secret1");
        waitFor("the login", login::isFinishing);
        // The stored username comes from the server's answer to the correct login.
        assertEquals("Anu", prefs.getUser().getUsername());

        home.onOptionsItemSelected(menu(home).findItem(R.id.action_logout));
        // Checked without any wait, so logging out clears the session synchronously.
        assertFalse(prefs.isLoggedIn());
        follow(home, LoginActivity.class).findViewById(R.id.textViewSignUp).performClick();
        SignUpActivity signUp = follow(home, SignUpActivity.class);
        // The sign-up screen shows the name field, which is filled before the shared submit helper
        // runs.
        assertEquals(View.VISIBLE, signUp.findViewById(R.id.editTextName).getVisibility());
        ((EditText) signUp.findViewById(R.id.editTextName)).setText("Chitra");
        submit(signUp, "9000000001", "secret3");
        // An already registered mobile is refused with a toast and the screen stays open, so the
        // same screen can be submitted again.
        waitForToast("Mobile number already registered");
        submit(signUp, "9000000003", "secret3");
        waitFor("the sign-up", signUp::isFinishing);
        // The new account's id and mobile are stored in the session from the server's answer to
        // the sign-up.
        assertEquals(3, prefs.getUser().getId());
        assertEquals("9000000003", prefs.getUser().getMobile());
    }

    @Test
    public void changeShopGoesBackToTheLauncher() {
        HomeActivity home = openHome();
        SharedPrefManager prefs = SharedPrefManager.getInstance(home);
        // Changing shop clears the saved shop and state at once, before the launcher is followed.
        home.onOptionsItemSelected(menu(home).findItem(R.id.action_change_shop));
        assertFalse(prefs.isshopId());
        assertEquals(null, prefs.getState().getStateid());
        Activity launcher = follow(home, FirstFilter.class);
        // Finding a state in the launcher's list shows that the app starts again from state
        // selection.
        pick(launcher.findViewById(R.id.listView), "Tamil Nadu");
    }
}
