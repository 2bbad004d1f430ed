/*
 * Opens My orders from the action bar and checks the order list, one order's product lines, and
 * the empty case with nobody logged in. myOrders selects the menu item on an already open home and
 * waits for the list fragment to be on screen.
 */
package com.lorratra.supermarket;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.lorratra.supermarket.Activities.HomeActivity;
import com.lorratra.supermarket.Activities.PurchaseDetailActivity;
import com.lorratra.supermarket.Fragments.PurchaseListFragment;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** My orders from the menu, and one order's products. */
public class OrdersTest extends AppTestBase {

    static PurchaseListFragment myOrders(HomeActivity home) {
        home.onOptionsItemSelected(AccountTest.menu(home).findItem(R.id.action_orders));
        return BrowseTest.waitForScreen(home, PurchaseListFragment.class);
    }

    @Test
    public void ordersAndTheirProducts() {
        HomeActivity home = openHome();
        // The login comes before the menu item is chosen, so the orders shown are user 1's.
        login();
        List<View> orders = rows(myOrders(home).getView().findViewById(R.id.recyclerViewList), 3);
        // Orders come newest first; in each row the second amount is the first plus 40 (260 to
        // 300, 290 to 330, 100 to 140), and only the delivered order shows an extra date before
        // its status.
        assertEquals(Arrays.asList("3", "₹260", "3", "₹300", "2024-06-01 11:45:00", "Pending"), texts(orders.get(0)));
        assertEquals(Arrays.asList("2", "₹290", "1", "₹330", "2024-05-10 09:00:00", "Canceled"), texts(orders.get(1)));
        assertEquals(Arrays.asList("1", "₹100", "2", "₹140", "2024-05-02 10:15:00", "2024-05-02", "Delivered"),
                texts(orders.get(2)));

        orders.get(0).performClick();
        PurchaseDetailActivity detail = AppTestBase.follow(home, PurchaseDetailActivity.class);
        List<View> products = rows(detail.findViewById(R.id.recyclerViewList), 3);
        // A line total is count × unit price: 3 × 60 = 180.0.
        assertEquals(Arrays.asList("Nendran Banana", "3", "₹60", "₹180.0"), texts(products.get(0)));
        assertEquals(Arrays.asList("Curry Leaves", "1", "₹10", "₹10.0"), texts(products.get(2)));
    }

    @Test
    public void noOrdersSaysSo() {
        HomeActivity home = openHome();
        // With no login there are no orders, and the empty list is reported only as a toast, which
        // the check polls for.
        myOrders(home);
        waitFor("the toast", () -> "No Recent Purchases".equals(ShadowToast.getTextOfLatestToast()));
    }
}
