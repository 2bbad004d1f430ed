/*
 * Hosts the shop's fragments in one container, with an options menu for cart, orders, shop change,
 * logout and search. NotificationCountCart is a static badge count that CartActivity and
 * ConfirmActivity write and onCreateOptionsMenu reads. onResume invalidates the menu so the badge
 * is redrawn with the latest value. Search text goes to the Filterable adapter of whichever listed
 * fragment fills the container.
 */
package com.lorratra.supermarket.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Filterable;

import com.lorratra.supermarket.Fragments.GroupCategoryFragment;
import com.lorratra.supermarket.Fragments.HomeFragment;
import com.lorratra.supermarket.Fragments.ProductsFragment;
import com.lorratra.supermarket.Fragments.PurchaseListFragment;
import com.lorratra.supermarket.Fragments.SearchProductsFragment;
import com.lorratra.supermarket.Fragments.SubCategoryFragment;
import com.lorratra.supermarket.Models.SharedPrefManager;
import com.lorratra.supermarket.Notification.NotificationCountSetClass;
import com.lorratra.supermarket.R;

public class HomeActivity extends AppCompatActivity {

    /**
     * Shared across screens by being static; it is not saved, so in a new process it is 0 until
     * CartActivity loads the cart.
     */
    public static int NotificationCountCart = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // On recreation the fragment manager restores the container itself; adding again would
        // replace the restored fragment with a fresh HomeFragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, HomeFragment.newInstance()).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Makes onCreateOptionsMenu run again, the only place the badge is drawn, so coming back
        // from the cart shows the count it set.
        invalidateOptionsMenu();
    }

    /**
     * Each replacement goes on the back stack so Back returns to the previous fragment; the first
     * HomeFragment is added without it.
     */
    public void replaceFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        NotificationCountSetClass.setAddToCart(this, menu.findItem(R.id.action_cart), NotificationCountCart);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                filter(query);
                // Returning false leaves SearchView's own handling in place; filtering runs on
                // every keystroke as well as on submit.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filter(newText);
                return false;
            }
        });
        return true;
    }

    // Filters the list of the fragment on screen.
    public void filter(String query) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // Stays null for fragments not listed, such as PurchaseListFragment, so search does
        // nothing there.
        Filterable adapter = null;
        if (fragment instanceof HomeFragment) {
            adapter = ((HomeFragment) fragment).getadapter();
        } else if (fragment instanceof GroupCategoryFragment) {
            adapter = ((GroupCategoryFragment) fragment).getadapter();
        } else if (fragment instanceof SubCategoryFragment) {
            adapter = ((SubCategoryFragment) fragment).getadapter();
        } else if (fragment instanceof ProductsFragment) {
            adapter = ((ProductsFragment) fragment).getadapter();
        } else if (fragment instanceof SearchProductsFragment) {
            adapter = ((SearchProductsFragment) fragment).getadapter();
        }
        if (adapter != null) {
            adapter.getFilter().filter(query);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        SharedPrefManager sharedPrefManager = SharedPrefManager.getInstance(this);
        switch (item.getItemId()) {
            case R.id.action_cart:
                // Without a login this opens LoginActivity, which finishes after a successful
                // login and comes back here.
                startActivity(new Intent(this, sharedPrefManager.isLoggedIn() ? CartActivity.class : LoginActivity.class));
                return true;
            case R.id.action_orders:
                replaceFragment(PurchaseListFragment.newInstance());
                return true;
            case R.id.action_change_shop:
                // Clears the stored state and shop but stays on this screen.
                sharedPrefManager.Clearstate();
                sharedPrefManager.clearShop();
                return true;
            case R.id.action_logout:
                NotificationCountCart = 0;
                sharedPrefManager.logout();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
