/*
 * Widens a grid's span count so that, once it is attached to a RecyclerView with auto-fit enabled,
 * column width lands close to a reference width. The attached view is held weakly and dropped on
 * detach. If the view has no width yet, a one-shot global-layout listener recomputes after layout.
 * columnCount keeps the requested base count, while fitted spans go straight to the superclass so
 * they never overwrite it.
 */
package com.mivorio.dev337735.app726917;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);
    protected int columnCount;

    public ColumnGridLayoutManager(Context context, int columnCount) {
        super(context, columnCount);
    }

    /**
     * Tries spans from columnCount to columnCount+8 against target referenceWidth/columnCount. For
     * example, with base 2, reference 720 (target 360) and width 1080, span 2 gives diff 180, span
     * 3 gives 0, and span 4 gives 90, which is rising, so 3 wins. The result is never below the
     * base.
     */
    protected final int calculateSpanCount(int columnCount) {
        RecyclerView recyclerView = this.recyclerViewRef.get();
        if (recyclerView != null) {
            if (recyclerView.getWidth() == 0) {
                // A zero width means the view is not laid out yet, so the base count is returned
                // for now and the listener recomputes later.
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanUpdateListener(recyclerView));
            } else {
                Context context = recyclerView.getContext();
                if (DisplayHelper.isAutoFitEnabled(context)) {
                    int containerWidth = recyclerView.getWidth();
                    int referenceWidth = DisplayHelper.getReferenceWidth(context);
                    int bestSpanCount = columnCount;
                    int minDiff = Integer.MAX_VALUE;
                    int lastDiff = Integer.MAX_VALUE;
                    // Pick the span count whose column width is closest to the reference column width.
                    for (int i = 0; i < 9; i++) {
                        int spanCount = columnCount + i;
                        int diff = Math.abs((containerWidth / spanCount) - (referenceWidth / columnCount));
                        // An equal diff is not taken, so ties keep the smaller span.
                        if (diff >= minDiff) {
                            // Stops once the diff grows past the previous one, treating the
                            // minimum as passed.
                            if (diff > lastDiff) {
                                break;
                            }
                        } else {
                            minDiff = diff;
                            bestSpanCount = spanCount;
                        }
                        lastDiff = diff;
                    }
                    columnCount = bestSpanCount;
                }
            }
        }
        return columnCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        // This must be set before calculateSpanCount, which reads the view from this reference.
        this.recyclerViewRef = new WeakReference<>(recyclerView);
        // Goes through super so the fitted span does not replace the base columnCount.
        super.setSpanCount(calculateSpanCount(this.columnCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        // Without a view, later calculations return the base count unchanged.
        this.recyclerViewRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // A span set from outside becomes the requested column count that later recalculations
        // start from; the fitted span is applied through super, so it never compounds.
        this.columnCount = spanCount;
    }

    protected final class SpanUpdateListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanUpdateListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            // Removes itself first so that it runs only once. The older method name is used below
            // Jelly Bean.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            // calculateSpanCount reads recyclerViewRef, not this listener's view, so after a
            // detach this applies the base count.
            ColumnGridLayoutManager.super.setSpanCount(calculateSpanCount(columnCount));
        }
    }

}
