/*
 * Drives the cart screen end to end against the server the tests talk to. openCart logs user 1 in,
 * puts two lines into the server-side cart through add_to_cart and opens the cart from the action
 * bar. Each test then clicks rows and checks both the screen and the server's own cart or order
 * list. Server-side checks are polled with waitFor rather than asserted at once, and call wraps
 * those server reads so they can sit inside the lambdas waitFor is given.
 */
package com.lorratra.supermarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorratra.supermarket.Activities.CartActivity;
import com.lorratra.supermarket.Activities.ConfirmActivity;
import com.lorratra.supermarket.Activities.HomeActivity;
import com.lorratra.supermarket.Activities.ProductDetailsActivity;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The cart screen from the action bar, and checkout to a new order. */
public class CartTest extends AppTestBase {

    /** Home with user 1 logged in and Spinach x2 and Carrot x1 in the cart; the cart screen opened from the menu. */
    static CartActivity openCart(HomeActivity home) throws Exception {
        // The cart lines go in on the server before the menu item is tapped, so the cart screen
        // has them to load when it opens.
        login();
        post("add_to_cart", "user_id=1&product_id=1&product_count=2&store_id=1");
        post("add_to_cart", "user_id=1&product_id=4&product_count=1&store_id=1");
        // The item is chosen by id through the activity's own menu handler, as a tap on the cart
        // icon would be; follow then returns the CartActivity it started.
        home.onOptionsItemSelected(AccountTest.menu(home).findItem(R.id.action_cart));
        return follow(home, CartActivity.class);
    }

    /**
     * Reads one line's product_count as the server holds it, in the server's list order: Spinach
     * at 0 and Carrot at 1, as the checks below rely on.
     */
    static String cartCount(int line) throws Exception {
        return new JSONObject(post("get_cart_list", "user_id=1&store_id=1")).getJSONArray("cartList")
                .getJSONObject(line).getString("product_count");
    }

    @Test
    public void cartCountsRemovalsAndTotal() throws Exception {
        HomeActivity home = openHome();
        CartActivity cart = openCart(home);
        List<View> rows = rows(cart.findViewById(R.id.recyclerViewCart), 2);
        assertEquals(Arrays.asList("Spinach", "Rs 25", "50", "-", "2", "+", "Remove"), texts(rows.get(0)));
        assertEquals("Total: Rs 100.0", text(cart.findViewById(android.R.id.content), R.id.textViewTotal));
        // NotificationCountCart counts cart lines, not units: it is 2 here with three units in the
        // cart, and 1 later when only Carrot is left, by then at 2 units.
        assertEquals(2, HomeActivity.NotificationCountCart);

        rows.get(1).findViewById(R.id.textViewadd).performClick();
        assertEquals("100.0", text(rows.get(1), R.id.textViewmodPrice));
        // The server is checked by polling, because the new count only reaches it some time after
        // the click.
        waitFor("the new count on the server", () -> call(() -> cartCount(1)).equals("2"));
        rows.get(0).findViewById(R.id.textViewsub).performClick();
        // A second minus at count 1 must leave the count at 1 and the total unchanged.
        rows.get(0).findViewById(R.id.textViewsub).performClick();
        assertEquals("not below 1", "1", text(rows.get(0), R.id.textViewCount));
        assertEquals("Total: Rs 125.0", text(cart.findViewById(android.R.id.content), R.id.textViewTotal));
        waitFor("the lower count on the server", () -> call(() -> cartCount(0)).equals("1"));

        rows.get(0).performClick();
        // Tapping a row opens product details with that line's product id, 1 for Spinach.
        assertEquals("1", shadowOf(cart).getNextStartedActivity().getStringExtra("id"));
        rows.get(0).findViewById(R.id.imageViewCancel).performClick();
        // After the removal the old row views no longer match the list, so the remaining row is
        // looked up afresh from the RecyclerView.
        RecyclerView list = cart.findViewById(R.id.recyclerViewCart);
        assertEquals("Carrot", text(rows(list, 1).get(0), R.id.textViewProductName));
        assertEquals("Total: Rs 100.0", text(cart.findViewById(android.R.id.content), R.id.textViewTotal));
        assertEquals(1, HomeActivity.NotificationCountCart);
        list.getChildAt(0).findViewById(R.id.imageViewCancel).performClick();
        // Removing the last line swaps the list for the empty message and hides checkout; the
        // check polls until the empty message shows.
        waitFor("the empty cart", () -> cart.findViewById(R.id.textViewEmpty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, cart.findViewById(R.id.buttonCheckout).getVisibility());
        assertEquals(0, HomeActivity.NotificationCountCart);
    }

    /**
     * The server starts with three orders for user 1; checkout adds a fourth, which heads the list
     * the server returns.
     */
    @Test
    public void checkoutPlacesTheOrder() throws Exception {
        HomeActivity home = openHome();
        CartActivity cart = openCart(home);
        // Waiting for both rows makes sure the cart has loaded before checkout is pressed.
        rows(cart.findViewById(R.id.recyclerViewCart), 2);
        cart.findViewById(R.id.buttonCheckout).performClick();
        ConfirmActivity confirm = follow(cart, ConfirmActivity.class);
        List<View> items = rows(confirm.findViewById(R.id.recyclerViewItems), 2);
        // Confirm rows show name, unit price, count and subtotal, 25 × 2 = 50.0.
        assertEquals(Arrays.asList("Spinach", "25", "2", "50.0"), texts(items.get(0)));
        assertEquals("Total: Rs 100.0", text(confirm.findViewById(android.R.id.content), R.id.textViewTotal));
        List<View> addresses = rows(confirm.findViewById(R.id.recyclerViewAddress), 2);

        // With no address ticked, placing the order only shows a toast, and the server still holds
        // 3 orders.
        confirm.findViewById(R.id.buttonPlaceOrder).performClick();
        assertEquals("Please Select An Address", ShadowToast.getTextOfLatestToast());
        assertEquals(3, orders().length());

        addresses.get(1).findViewById(R.id.ch1).performClick();
        confirm.findViewById(R.id.buttonPlaceOrder).performClick();
        waitFor("the order", confirm::isFinishing);
        assertEquals("Order placed", ShadowToast.getTextOfLatestToast());
        Intent back = shadowOf(confirm).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        // CLEAR_TOP brings the existing home back instead of stacking a new one over the old
        // screens.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(0, HomeActivity.NotificationCountCart);
        // The new order is first and numbered 4, after the three already there; its products keep
        // cart order, so Carrot is second.
        JSONObject order = orders().getJSONObject(0);
        assertEquals("4", order.getJSONObject("orderdetails").getString("orderid"));
        assertEquals("Carrot", order.getJSONArray("orderproducts").getJSONObject(1).getString("name"));
        // The emptied cart comes back from get_cart_list with status false.
        assertEquals(false, new JSONObject(post("get_cart_list", "user_id=1&store_id=1")).getBoolean("status"));
    }

    static JSONArray orders() throws Exception {
        return new JSONObject(post("getOrders", "user_id=1")).getJSONArray("orders");
    }

    interface Call<T> {
        T run() throws Exception;
    }

    /**
     * Turns any exception from the call into an AssertionError that carries it, so a server read
     * needs no throws clause inside a lambda and still fails the test with its cause.
     */
    static <T> T call(Call<T> call) {
        try {
            return call.run();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
