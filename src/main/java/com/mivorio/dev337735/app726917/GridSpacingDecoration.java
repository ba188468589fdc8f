/*
 * Gives every grid cell the same inset on all four sides, one density unit rounded to whole
 * pixels, so neighbouring cells sit two units apart.
 */
package com.mivorio.dev337735.app726917;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a gap of 2dp between the cells of a grid.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfGap;

    public GridSpacingDecoration(Context context) {
        // At mdpi (density 1.0) this is 1 pixel; at density 2.625 it rounds to 3.
        halfGap = Math.round(context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfGap, halfGap, halfGap, halfGap);
    }
}
