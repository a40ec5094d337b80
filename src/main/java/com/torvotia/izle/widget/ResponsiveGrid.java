/*
 * Fits as many columns of at least the given pixel width as the RecyclerView's width allows,
 * recomputing the count before each layout pass.
 */
package com.torvotia.izle.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

public class ResponsiveGrid extends GridLayoutManager {
    private int minColumnWidth;

    public ResponsiveGrid(Context context, int minColumnWidth) {
        super(context, 1);
        this.minColumnWidth = minColumnWidth;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        updateSpanCount();
        super.onLayoutChildren(recycler, state);
    }

    private void updateSpanCount() {
        // Integer division rounds down: a width of 1000 with a minimum of 300 gives 3 columns. A
        // narrower view, or a width of 0 before measuring, still gets one column. minColumnWidth
        // must not be 0.
        int numColumns = getWidth() / minColumnWidth;
        if (numColumns < 1) {
            numColumns = 1;
        }
        setSpanCount(numColumns);
    }
}
