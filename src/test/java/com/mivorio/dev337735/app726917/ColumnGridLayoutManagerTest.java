/*
 * Checks how ColumnGridLayoutManager chooses its column count on a 640 by 360 dp landscape mdpi
 * screen, and that portrait keeps the count it was given. spanCountFor lays out a RecyclerView at
 * the given width and attaches the manager. For width zero it then lays the view out at 1000
 * pixels and fires a global layout. A second attach checks that the count does not change.
 */
package com.mivorio.dev337735.app726917;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class ColumnGridLayoutManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private int spanCountFor(int width) {
        RecyclerView recyclerView = new RecyclerView(context);
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(context, 3);
        recyclerView.setLayoutManager(manager);
        // A width of 0 is a grid not yet measured; the branch below supplies the real width
        // through a global layout.
        recyclerView.layout(0, 0, width, 100);
        manager.onAttachedToWindow(recyclerView);
        if (width == 0) {
            recyclerView.layout(0, 0, 1000, 100);
            recyclerView.getViewTreeObserver().dispatchOnGlobalLayout();
        }
        // Attached again, as when the grid comes back: the fitted count must not grow.
        manager.onAttachedToWindow(recyclerView);
        return manager.getSpanCount();
    }

    @Test
    public void inLandscapeTheColumnNearestTheReferenceWidthWinsOnceTheWidthIsKnown() {
        // The reference column is 360 / 3 = 120; 1000 / 8 = 125 is the nearest.
        assertEquals(8, spanCountFor(1000));
        // The same count of 8 must result when the width arrives only with the later global
        // layout.
        assertEquals(8, spanCountFor(0));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    public void inPortraitTheCountIsKept() {
        // Portrait turns auto-fit off, so the 3 passed to the constructor stays even at 1000
        // pixels wide.
        assertEquals(3, spanCountFor(1000));
    }
}
