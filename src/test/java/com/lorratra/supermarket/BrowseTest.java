/*
 * Tests the browsing paths from the home screen. These cover its group grid, slider, customer-care
 * call and shortcuts, and the group, category and subcategory screens down to product cards. They
 * also cover a product's details, search in any case, answers that arrive after a screen is left,
 * and the action bar's search filter. Each screen is a fragment swapped into the home activity's
 * container, so the helpers poll that container for a given fragment type with a created view
 * before touching it.
 */
package com.lorratra.supermarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;

import com.daimajia.slider.library.SliderLayout;
import com.lorratra.supermarket.Activities.FirstFilter;
import com.lorratra.supermarket.Activities.HomeActivity;
import com.lorratra.supermarket.Activities.ProductDetailsActivity;
import com.lorratra.supermarket.Fragments.GroupCategoryFragment;
import com.lorratra.supermarket.Fragments.HomeFragment;
import com.lorratra.supermarket.Fragments.ProductsFragment;
import com.lorratra.supermarket.Fragments.SearchProductsFragment;
import com.lorratra.supermarket.Fragments.SubCategoryFragment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import storestub.StoreServer;

/** Home, browsing down to products, a product's details, search, and the action bar's filter. */
public class BrowseTest extends AppTestBase {

    static Fragment onScreen(HomeActivity home) {
        // The fragment currently in the home activity's container, or null when none has been
        // added.
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static <T extends Fragment> T waitForScreen(HomeActivity home, Class<T> type) {
        // Requires both the type and a created view, since a fragment can be in the container
        // before its view exists.
        waitFor(type.getSimpleName(), () -> type.isInstance(onScreen(home)) && onScreen(home).getView() != null);
        return type.cast(onScreen(home));
    }

    /** Home, then Vegetables, Fresh Vegetables and Leafy Greens: the products fragment and its three cards. */
    static List<View> leafyGreens(HomeActivity home) {
        // The first group leads to one category, then to two subcategories; the first subcategory
        // has three products, the cards every caller gets back.
        rows(home.findViewById(R.id.recyclerViewCategory), 3).get(0).performClick();
        GroupCategoryFragment group = waitForScreen(home, GroupCategoryFragment.class);
        assertEquals("Vegetables", text(group.getView(), R.id.textViewCategoryName));
        rows(group.getView().findViewById(R.id.recyclerViewCategory), 1).get(0).performClick();
        SubCategoryFragment category = waitForScreen(home, SubCategoryFragment.class);
        List<View> subcategories = rows(category.getView().findViewById(R.id.recyclerViewCategory), 2);
        assertEquals("Root Vegetables", text(subcategories.get(1), R.id.textViewCategory));
        subcategories.get(0).performClick();
        return rows(waitForScreen(home, ProductsFragment.class).getView().findViewById(R.id.recyclerViewList), 3);
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void homeShowsTheShop() {
        HomeActivity home = openHome();
        RecyclerView groups = home.findViewById(R.id.recyclerViewCategory);
        assertEquals(Arrays.asList("Vegetables", "Fruits", "Grocery"), texts(groups));
        assertEquals(2, ((GridLayoutManager) groups.getLayoutManager()).getSpanCount());
        SliderLayout slider = home.findViewById(R.id.slider);
        HashSet<String> slides = new HashSet<>();
        // Steps the slider twice and collects the URLs in a set, so the check holds whichever
        // slide is shown first.
        for (int i = 0; i < 2; i++) {
            slides.add(slider.getCurrentSlider().getUrl());
            slider.moveNextPosition(false);
        }
        assertEquals(new HashSet<>(Arrays.asList("http://store.example/assets/shop/1a.png",
                "http://store.example/assets/shop/1b.png")), slides);

        assertEquals("+91 04842000001", text(home.findViewById(R.id.linear_customer), R.id.customer_care));
        home.findViewById(R.id.linear_customer).performClick();
        // Drains every started intent and requires each to be a permission request, so no call
        // starts before CALL_PHONE is granted.
        for (Intent asked; (asked = shadowOf(home).getNextStartedActivity()) != null; ) {
            assertEquals("no call before the permission", "android.content.pm.action.REQUEST_PERMISSIONS", asked.getAction());
        }
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        home.findViewById(R.id.linear_customer).performClick();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialled number is the displayed one with the space removed.
        assertEquals("tel:+9104842000001", call.getDataString());

        home.findViewById(R.id.linearLayoutShopByCategory).performClick();
        NestedScrollView scroll = home.findViewById(R.id.nested_scroll_view);
        // The shop-by-category shortcut must scroll the page down to the grid.
        assertTrue("scrolled to the grid", scroll.getScrollY() > 0);
        home.findViewById(R.id.linearLayoutSearch).performClick();
        waitForScreen(home, SearchProductsFragment.class);
    }

    @Test
    public void noServerGivesRetry() {
        FirstFilter launcher = launch();
        ListView listView = launcher.findViewById(R.id.listView);
        pick(listView, "Kerala");
        pick(listView, "Kochi Fresh Mart");
        // Stopped after the shop is picked but before home starts, so home's first loads fail.
        StoreServer.stop();
        HomeActivity home = follow(launcher, HomeActivity.class);
        waitFor("the retry panel", () -> home.findViewById(R.id.layoutRetry).getVisibility() == View.VISIBLE);
        // The failed load also shows the connection toast from the error path.
        assertEquals("Unable To Connect,Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
        StoreServer.start();
        home.findViewById(R.id.buttonRetry).performClick();
        // Retry hides the panel at once, before any answer arrives, and the groups then load from
        // the restarted server.
        assertEquals(View.GONE, home.findViewById(R.id.layoutRetry).getVisibility());
        assertEquals(3, rows(home.findViewById(R.id.recyclerViewCategory), 3).size());
    }

    @Test
    public void browseDownToProductCards() {
        HomeActivity home = openHome();
        List<View> cards = leafyGreens(home);
        // Skips the card's first text and checks the next four: the name, a second name line and
        // two amounts.
        assertEquals(Arrays.asList("Spinach", "ചീര", "25", "(30)"), texts(cards.get(0)).subList(1, 5));
        assertEquals("16%", text(cards.get(0), R.id.textViewDiscount));
        assertEquals(View.VISIBLE, cards.get(0).findViewById(R.id.layoutDiscount).getVisibility());
        assertEquals(View.GONE, cards.get(1).findViewById(R.id.layoutDiscount).getVisibility());

        View coriander = cards.get(2);
        // Three taps on plus stop at 2, the product's stock, and three taps on minus stop at 1, so
        // a card never goes below one.
        for (int i = 0; i < 3; i++) {
            coriander.findViewById(R.id.textViewadd).performClick();
        }
        assertEquals("stock of 2", "2", text(coriander, R.id.textViewCount));
        for (int i = 0; i < 3; i++) {
            coriander.findViewById(R.id.textViewsub).performClick();
        }
        assertEquals("1", text(coriander, R.id.textViewCount));

        cards.get(0).performClick();
        ProductDetailsActivity details = follow(home, ProductDetailsActivity.class);
        // The details screen receives the product id as a string extra named id.
        assertEquals("1", details.getIntent().getStringExtra("id"));
        // Waits for the discount text, which is only set once the details have loaded.
        waitFor("the details", () -> text(details.getWindow().getDecorView(), R.id.textViewDiscount).equals("16%"));
        // The details screen shows the same texts as the card, followed by the discount.
        assertEquals(Arrays.asList("Spinach", "ചീര", "25", "(30)", "16%"), texts(details.findViewById(android.R.id.content)));

        // Each back button goes up one level: from products to subcategory, then from subcategory
        // to group.
        onScreen(home).getView().findViewById(R.id.backButton).performClick();
        waitForScreen(home, SubCategoryFragment.class).getView().findViewById(R.id.backButton).performClick();
        waitForScreen(home, GroupCategoryFragment.class);
    }

    @Test
    public void searchMatchesNamesInAnyCase() throws Exception {
        HomeActivity home = openHome();
        home.findViewById(R.id.linearLayoutSearch).performClick();
        SearchProductsFragment search = waitForScreen(home, SearchProductsFragment.class);
        SearchView searchView = search.getView().findViewById(R.id.searchView);
        // Two queries are typed back to back, so a second search may start while the first is in
        // flight; waitForAnswers lets both finish before the rows are read.
        searchView.setQuery("BANAN", false);
        searchView.setQuery("BANANA", false);
        waitForAnswers();
        // An upper-case query finds two products, so names match regardless of case.
        List<View> found = rows(search.getView().findViewById(R.id.recyclerViewList), 2);
        assertEquals("Robusta Banana", text(found.get(1), R.id.textViewProductName));
        searchView.setQuery("durian", false);
        // A query with no match is reported with a toast.
        waitFor("the no-products toast", () -> "No Products!".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the screen that the tap asked for, and leaves it with Back before its answer is handled. */
    static void leaveAtOnce(HomeActivity home) throws Exception {
        // Runs the pending fragment transaction so the new screen is really added before Back
        // removes it; waitForAnswers then lets its answer arrive after it is gone.
        home.getSupportFragmentManager().executePendingTransactions();
        home.onBackPressed();
        waitForAnswers();
    }

    @Test
    public void answersThatComeAfterTheScreenIsLeft() throws Exception {
        HomeActivity home = openHome();
        // The orders screen is opened as a logged-in user, set without going through the login
        // screen.
        login();
        home.onOptionsItemSelected(AccountTest.menu(home).findItem(R.id.action_orders));
        leaveAtOnce(home);
        rows(home.findViewById(R.id.recyclerViewCategory), 3).get(0).performClick();
        rows(waitForScreen(home, GroupCategoryFragment.class).getView().findViewById(R.id.recyclerViewCategory), 1)
                .get(0).performClick();
        View leafyGreens = rows(waitForScreen(home, SubCategoryFragment.class).getView()
                .findViewById(R.id.recyclerViewCategory), 2).get(0);
        // With the server stopped, the products screen's request fails, and that failure also
        // arrives after the screen has been left.
        StoreServer.stop();
        leafyGreens.performClick();
        leaveAtOnce(home);
        // Two more presses go back from the subcategory and group screens to home.
        home.onBackPressed();
        home.onBackPressed();
        waitForScreen(home, HomeFragment.class).getView().findViewById(R.id.linearLayoutSearch).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        ((SearchView) onScreen(home).getView().findViewById(R.id.searchView)).setQuery("rice", false);
        leaveAtOnce(home);
        // After every late answer and failure, home is still the screen shown.
        assertTrue(onScreen(home) instanceof HomeFragment);
    }

    @Test
    public void actionBarSearchFiltersTheListOnScreen() {
        HomeActivity home = openHome();
        MenuBuilder menu = new MenuBuilder(home);
        home.onCreateOptionsMenu(menu);
        // The search box in the action bar filters whichever list is on screen, first the groups
        // and then the products.
        SearchView searchBox = (SearchView) menu.findItem(R.id.action_search).getActionView();
        RecyclerView groups = home.findViewById(R.id.recyclerViewCategory);
        searchBox.setQuery("FRU", false);
        // An upper-case prefix keeps only the Fruits group; clearing the query brings all three
        // back.
        assertEquals("Fruits", text(rows(groups, 1).get(0), R.id.textViewCategory));
        searchBox.setQuery("", false);
        rows(groups, 3);

        leafyGreens(home);
        RecyclerView products = onScreen(home).getView().findViewById(R.id.recyclerViewList);
        searchBox.setQuery("leaves", false);
        // Two of the three leafy greens have leaves in their names, and the second of them is
        // Coriander Leaves.
        assertEquals("Coriander Leaves", text(rows(products, 2).get(1), R.id.textViewProductName));
        searchBox.setQuery("mango", false);
        // With no match, the list shows no rows at all.
        waitFor("an empty list", () -> products.getAdapter().getItemCount() == 0);
        // Filtering keeps the fragment's own adapter on the list instead of swapping in a new one.
        assertTrue(((ProductsFragment) onScreen(home)).getadapter() == products.getAdapter());
    }
}
