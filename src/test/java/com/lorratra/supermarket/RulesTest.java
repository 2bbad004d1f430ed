/*
 * Checks the app's model and adapter rules with hand-made data and no server. show lays any list
 * adapter out on a bare Activity so its rows can be clicked and read. amounts writes the shop's
 * delivery figures into SharedPrefManager, then builds one single-product order per total for
 * PurchasesAdapter to show. offsets asks SpacesItemDecoration for one grid cell's margins. The
 * expected strings work as worked examples of each rule.
 */
package com.lorratra.supermarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ScrollView;

import com.lorratra.supermarket.Adapters.AddressAdapter;
import com.lorratra.supermarket.Adapters.CartAdapter;
import com.lorratra.supermarket.Adapters.ConfirmAdapter;
import com.lorratra.supermarket.Adapters.PurchasesAdapter;
import com.lorratra.supermarket.Models.AddressModel;
import com.lorratra.supermarket.Models.CartListModel;
import com.lorratra.supermarket.Models.ProductObject;
import com.lorratra.supermarket.Models.PurchaseModel;
import com.lorratra.supermarket.Models.SharedPrefManager;
import com.lorratra.supermarket.Models.Shop_Details;
import com.lorratra.supermarket.Models.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The rules that the jobs rest on: prices, counts, totals, selections, spacing and delivery charges. */
public class RulesTest extends AppTestBase {

    /** A list on a screen of its own, laid out whole with the given adapter. */
    static List<View> show(RecyclerView.Adapter<?> adapter) {
        // setup() takes the activity through create, start and resume, so the content set on it is
        // attached to a window and can be laid out.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Inside a ScrollView the RecyclerView is measured with no height bound, so every item
        // gets a row, not only those that fit the screen.
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(recyclerView);
        activity.setContentView(scrollView);
        recyclerView.setAdapter(adapter);
        return rows(recyclerView, adapter.getItemCount());
    }

    /**
     * Sets only prices and stock, which is all the discount and count rules read.
     */
    static ProductObject product(String originalprice, String sellingprice, int stock) {
        ProductObject product = new ProductObject();
        product.setOriginalprice(originalprice);
        product.setSellingprice(sellingprice);
        product.setStock(stock);
        return product;
    }

    @Test
    public void productDiscountAndCountBounds() {
        // The discount is the cut as a whole percent rounded down: (30 − 25) / 30 = 16.7% shows as
        // 16%, and 1,000 to 900 is read past its comma as 10%.
        assertEquals("16%", product("30", "25", 5).getDiscount());
        assertEquals("thousands separators", "10%", product("1,000", "900", 5).getDiscount());
        assertEquals("0%", product("10", "10", 5).getDiscount());
        // An empty or missing price gives just the percent sign rather than an exception.
        assertEquals("%", product("", "10", 5).getDiscount());
        assertEquals("no price at all", "%", product(null, null, 5).getDiscount());

        // Stock 2 caps the count: two increments leave it at 2, where checkStock turns false, and
        // two decrements then stop at 1.
        ProductObject product = product("30", "25", 2);
        assertTrue(product.checkStock());
        product.incrementCount();
        product.incrementCount();
        assertEquals(2f, product.getProduct_count(), 0);
        assertFalse(product.checkStock());
        product.decrementCount();
        product.decrementCount();
        assertEquals(1f, product.getProduct_count(), 0);
    }

    @Test
    public void spacesBetweenGridCells() {
        // The activity is only constructed; the grid is laid out by hand at 200 × 400 px with two
        // columns of 50 px cells, so child 3 is the right column of the second row.
        RecyclerView grid = new RecyclerView(Robolectric.buildActivity(Activity.class).get());
        grid.setLayoutManager(new GridLayoutManager(grid.getContext(), 2));
        // Empty cells with no binding are enough, since the spacing depends only on position.
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View cell = new View(parent.getContext());
                cell.setLayoutParams(new RecyclerView.LayoutParams(50, 50));
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 4;
            }
        });
        // Measuring and laying out directly gives the grid its children without attaching it to a
        // window.
        grid.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 200, 400);

        // With spacing 10 over 2 columns and outer edges off, position 0 gets only half a gap (5)
        // on its inner right side, and position 3 gets 5 on its inner left plus 10 on top as a
        // second-row cell.
        assertEquals(new Rect(0, 0, 5, 0), offsets(new SpacesItemDecoration(2, 10, false, 0), grid, 0));
        assertEquals(new Rect(5, 10, 0, 0), offsets(new SpacesItemDecoration(2, 10, false, 0), grid, 3));
        // With the third argument true the outer edges get the full 10 as well: position 0 is 10,
        // 10, 5, 10 and position 3, right column and bottom row, is 5, 0, 10, 10.
        assertEquals(new Rect(10, 10, 5, 10), offsets(new SpacesItemDecoration(2, 10, true, 0), grid, 0));
        assertEquals(new Rect(5, 0, 10, 10), offsets(new SpacesItemDecoration(2, 10, true, 0), grid, 3));
        // With the last argument 1, position 0 is the header and gets no offsets at all.
        assertEquals("a header has none", new Rect(), offsets(new SpacesItemDecoration(2, 10, true, 1), grid, 0));
    }

    @Test
    public void cartCountsAndTotalsAndConfirmSubtotals() {
        // The starting total is 20 × 2 + 15.5 × 1 = 55.5.
        ArrayList<CartListModel> cart = new ArrayList<>(Arrays.asList(
                new CartListModel("1", "1", "Rice", "r.png", "20", "2", "40"),
                new CartListModel("2", "2", "Oil", "o.png", "15.5", "1", "15.5")));
        // told records the listener calls in order, showing which clicks reach the listener and
        // with what new count.
        final List<String> told = new ArrayList<>();
        CartAdapter adapter = new CartAdapter(RuntimeEnvironment.getApplication(), cart, new CartAdapter.OnItemClickListener() {
            public void onItemClick(CartListModel product, int pos) {
            }

            public void onItemRemoved(CartListModel product, int pos) {
            }

            public void onAddItem(CartListModel product, int pos, int countnew) {
                told.add("add " + product.getProduct_name() + " " + countnew);
            }

            public void onsubItem(CartListModel product, int pos, int countnew) {
                told.add("sub " + product.getProduct_name() + " " + countnew);
            }
        });
        assertEquals(55.5, adapter.calculateTotals(cart), 0);
        List<View> rows = show(adapter);
        // Minus at count 1 leaves Oil at 1 and, as told shows later, calls no listener.
        rows.get(1).findViewById(R.id.textViewsub).performClick();
        assertEquals("1", text(rows.get(1), R.id.textViewCount));
        // Plus takes Oil to 2, so its line is 15.5 × 2 = 31.0, and minus takes Rice to 1; each
        // reports its new count.
        rows.get(1).findViewById(R.id.textViewadd).performClick();
        rows.get(0).findViewById(R.id.textViewsub).performClick();
        assertEquals("31.0", text(rows.get(1), R.id.textViewmodPrice));
        assertEquals(Arrays.asList("add Oil 2", "sub Rice 1"), told);
        // calculateTotals sees the counts the clicks wrote into the same models: 20 × 1 + 31 = 51.
        assertEquals(51.0, adapter.calculateTotals(cart), 0);
        RecyclerView list = (RecyclerView) rows.get(0).getParent();
        adapter.notifyItemChanged(1); // as scrolling the row away and back binds it again
        // The wait lets the requested layout run; the rebound row must still show 31.0, so binding
        // reads the updated model.
        waitFor("the row bound again", () -> !list.isLayoutRequested());
        assertEquals("31.0", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.textViewmodPrice));

        // ConfirmAdapter works each subtotal from price × count in the models: Rice, now at 3,
        // gives 20 × 3 = 60.0, Oil 15.5 × 2 = 31.0, and an empty price counts as 0.
        cart.add(new CartListModel("3", "3", "Salt", "s.png", "", "3", ""));
        cart.get(0).product_count = "3";
        List<View> confirm = show(new ConfirmAdapter(RuntimeEnvironment.getApplication(), cart));
        assertEquals("60.0", text(confirm.get(0), R.id.tv_sub_total));
        assertEquals("31.0", text(confirm.get(1), R.id.tv_sub_total));
        assertEquals("no price counts 0", "0.0", text(confirm.get(2), R.id.tv_sub_total));
    }

    @Test
    public void oneAddressCheckedAtATime() {
        // The rule under test is that ticking one address unticks the others, both in the models
        // and on screen.
        ArrayList<AddressModel> addresses = new ArrayList<>();
        for (String id : new String[]{"1", "2", "3"}) {
            addresses.add(new AddressModel(id, "House " + id, "Area", "District", "Landmark", "68200" + id, "Anu", "900"));
        }
        List<View> rows = show(new AddressAdapter(RuntimeEnvironment.getApplication(), addresses));
        // The house line is shown with " ," appended.
        assertEquals("House 1 ,", text(rows.get(0), R.id.tv_house_detail));
        // Ticking the third and then the second must leave the second as the only one checked.
        rows.get(2).findViewById(R.id.ch1).performClick();
        rows.get(1).findViewById(R.id.ch1).performClick();
        RecyclerView list = (RecyclerView) rows.get(0).getParent();
        // The third row's box clears only once the adapter rebinds it, so the check polls.
        waitFor("the first choice's box to clear", () -> !((CheckBox) list.findViewHolderForAdapterPosition(2)
                .itemView.findViewById(R.id.ch1)).isChecked());
        assertEquals(Arrays.asList(false, true, false), Arrays.asList(addresses.get(0).isChecked(),
                addresses.get(1).isChecked(), addresses.get(2).isChecked()));

        // A list longer than the screen: rows scrolled away and back are bound again on reused views.
        for (int i = 4; i <= 30; i++) {
            // The extra addresses make the list longer than the screen, so this time rows scrolled
            // off screen are recycled.
            addresses.add(new AddressModel("" + i, "House " + i, "Area", "District", "Landmark", "682000", "Anu", "900"));
        }
        // This list is the activity's content itself, so its height is bounded and only the
        // visible rows exist.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView longList = new RecyclerView(activity);
        longList.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(longList);
        longList.setAdapter(new AddressAdapter(activity, addresses));
        waitFor("the list", () -> longList.findViewHolderForAdapterPosition(1) != null);
        // Scrolling 20000 px down and back pushes row 1 off screen and has it bound again.
        longList.scrollBy(0, 20000);
        longList.scrollBy(0, -20000);
        // The checked state lives in the model, and binding must put it back into the box.
        assertTrue(addresses.get(1).isChecked());
        assertTrue(((CheckBox) longList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ch1)).isChecked());
    }

    /** The amounts PurchasesAdapter shows for orders of these totals, with the shop's limits and charges. */
    static List<String> amounts(String limit, String free, String charge, String below, String... totals) {
        // The shop figures go in first, in the argument order limit, free amount, charge,
        // below-limit charge, since PurchasesAdapter's amounts depend on them.
        SharedPrefManager.getInstance(RuntimeEnvironment.getApplication())
                .shopDetails(new Shop_Details("1", "Shop", "1", limit, "", "", free, charge, below));
        ArrayList<PurchaseModel> orders = new ArrayList<>();
        for (String total : totals) {
            // One product at quantity 1 makes each order's goods total equal to the given rate.
            ProductObject product = new ProductObject();
            product.setQty("1");
            product.setRate(total);
            PurchaseModel order = new PurchaseModel();
            // Delivery date and status are filled so each row has them to show.
            order.setDelivery_date("");
            order.setDeliverystatus("0");
            order.setProducts(new ArrayList<>(Arrays.asList(product)));
            orders.add(order);
        }
        List<String> amounts = new ArrayList<>();
        for (View row : show(new PurchasesAdapter(RuntimeEnvironment.getApplication(), orders))) {
            amounts.add(text(row, R.id.tv_amount));
        }
        return amounts;
    }

    @Test
    public void deliveryCharges() {
        // Limit 500, free at 1000, charge 20 and below-limit charge 40: 300 + 40 = 340, 500 + 20 =
        // 520 since reaching the limit counts, and 600 + 20 = 620.
        assertEquals("below the limit, at it, above it", Arrays.asList("₹340", "₹520", "₹620"),
                amounts("500", "1000", "20", "40", "300", "500", "600"));
        // Reaching the free amount drops the charge, so 1000 stays 1000.
        assertEquals("at the free amount", Arrays.asList("₹1000"), amounts("500", "1000", "20", "40", "1000"));
        assertEquals("charges of 0", Arrays.asList("₹300", "₹600"), amounts("500", "1000", "0", "0", "300", "600"));
        // A free amount of 0 turns free delivery off, so 1200 still pays 20.
        assertEquals("no free delivery at 0", Arrays.asList("₹1220"), amounts("500", "0", "20", "40", "1200"));
        // 289.50 + 40 = 329.50 shows as ₹329, the paise dropped.
        assertEquals("a rate with paise", Arrays.asList("₹329"), amounts("500", "1000", "20", "40", "289.50"));
    }

    /**
     * Returns the margins the decoration gives the grid child at that position.
     */
    static Rect offsets(SpacesItemDecoration decoration, RecyclerView grid, int position) {
        Rect out = new Rect();
        decoration.getItemOffsets(out, grid.getChildAt(position), grid, new RecyclerView.State());
        return out;
    }
}
