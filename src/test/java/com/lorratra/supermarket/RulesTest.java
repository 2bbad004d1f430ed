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

import com.lorratra.supermarket.Models.ProductObject;
import com.lorratra.supermarket.Models.SpacesItemDecoration;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The rules that the jobs rest on: prices, counts, totals, selections, spacing and delivery charges. */
public class RulesTest extends AppTestBase {

    /** A list on a screen of its own, laid out with the given adapter. */
    static List<View> show(RecyclerView.Adapter<?> adapter) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(recyclerView);
        recyclerView.setAdapter(adapter);
        return rows(recyclerView, adapter.getItemCount());
    }

    static ProductObject product(String originalprice, String sellingprice, int stock) {
        ProductObject product = new ProductObject();
        product.setOriginalprice(originalprice);
        product.setSellingprice(sellingprice);
        product.setStock(stock);
        return product;
    }

    @Test
    public void productDiscountAndCountBounds() {
        assertEquals("16%", product("30", "25", 5).getDiscount());
        assertEquals("thousands separators", "10%", product("1,000", "900", 5).getDiscount());
        assertEquals("0%", product("10", "10", 5).getDiscount());
        assertEquals("%", product("", "10", 5).getDiscount());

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
        RecyclerView grid = new RecyclerView(Robolectric.buildActivity(Activity.class).get());
        grid.setLayoutManager(new GridLayoutManager(grid.getContext(), 2));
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
        grid.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 200, 400);

        assertEquals(new Rect(0, 0, 5, 0), offsets(new SpacesItemDecoration(2, 10, false, 0), grid, 0));
        assertEquals(new Rect(5, 10, 0, 0), offsets(new SpacesItemDecoration(2, 10, false, 0), grid, 3));
        assertEquals(new Rect(10, 10, 5, 10), offsets(new SpacesItemDecoration(2, 10, true, 0), grid, 0));
        assertEquals(new Rect(5, 0, 10, 10), offsets(new SpacesItemDecoration(2, 10, true, 0), grid, 3));
        assertEquals("a header has none", new Rect(), offsets(new SpacesItemDecoration(2, 10, true, 1), grid, 0));
    }

    static Rect offsets(SpacesItemDecoration decoration, RecyclerView grid, int position) {
        Rect out = new Rect();
        decoration.getItemOffsets(out, grid.getChildAt(position), grid, new RecyclerView.State());
        return out;
    }
}
