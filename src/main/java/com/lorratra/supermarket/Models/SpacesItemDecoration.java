/*
 * Spaces the items of a RecyclerView grid with spanCount columns so that the gaps between columns
 * come out evenly. Each item's column is position % spanCount, and that column decides how the
 * spacing is split between the item's left and right offsets. The first headerNum adapter
 * positions are treated as headers and get zero offsets.
 */
package com.lorratra.supermarket.Models;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;
    private int headerNum;

    public SpacesItemDecoration(int spanCount, int spacing, boolean includeEdge, int headerNum) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.headerNum = headerNum;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Subtracting headerNum makes the first grid item position 0. Headers, and views with no
        // adapter position (-1), come out negative and fall to the zero-offset branch.
        int position = parent.getChildAdapterPosition(view) - headerNum ; // item position
        if (position >= 0) {

            int column = position % spanCount; // item column

            if (includeEdge) {
                // With outer edges included, spanCount 2 and spacing 10, column 0 gets left 10 and
                // right 5, and column 1 gets left 5 and right 10. The outer edges are then 10 and
                // the middle gap is 5 + 5 = 10. Integer division can round unevenly when spacing
                // is not a multiple of spanCount.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom

            } else {
                // Without outer edges, spanCount 2 and spacing 10 give column 0 left 0 and right
                // 5, and column 1 left 5 and right 0. Only rows after the first get top spacing.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
        else {
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            outRect.bottom = 0;
        }
    }
}
