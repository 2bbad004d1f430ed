/*
 * Walks the launcher on the server's data. A state with no shops keeps the state list, a state
 * with shops lists them, and picking a shop saves state and shop in SharedPrefManager and opens
 * home. A second launch with a shop saved goes straight to home, without logging anyone in.
 */
package com.lorratra.supermarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.lorratra.supermarket.Activities.FirstFilter;
import com.lorratra.supermarket.Activities.HomeActivity;
import com.lorratra.supermarket.Models.SharedPrefManager;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The launcher lists the states, then a state's shops, and a picked shop opens home. */
public class StartShopTest extends AppTestBase {

    @Test
    public void statesThenShopsThenHome() {
        FirstFilter launcher = launch();
        ListView listView = launcher.findViewById(R.id.listView);
        // Goa has no shops, so only a toast appears and the title stays on state selection.
        pick(listView, "Goa");
        waitFor("the no-shop toast", () -> "No Shops In This State !!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Select your state", text(launcher.getWindow().getDecorView(), R.id.textViewTitle));

        pick(listView, "Kerala");
        pick(listView, "Thrissur Green Basket");
        // After the pick the list still holds Kerala's two shops, and the chosen shop's id and
        // purchase limit are saved.
        assertEquals(2, listView.getAdapter().getCount());
        SharedPrefManager prefs = SharedPrefManager.getInstance(launcher);
        assertEquals("1", prefs.getState().getStateid());
        assertEquals("2", prefs.getshop_details().getShop_id());
        assertEquals("200", prefs.getshop_details().getPurchase_limit());
        HomeActivity home = follow(launcher, HomeActivity.class);
        // An empty text list means the retry layout shows nothing, and two category rows mean the
        // groups loaded.
        assertEquals(Arrays.asList(), texts(home.findViewById(R.id.layoutRetry)));
        assertEquals(2, rows(home.findViewById(R.id.recyclerViewCategory), 2).size());
        assertTrue(launcher.isFinishing());

        // With a shop saved, the launcher finishes at once and starts HomeActivity.
        FirstFilter again = launch();
        assertTrue(again.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // A saved shop does not log anyone in.
        assertFalse(prefs.isLoggedIn());
    }
}
