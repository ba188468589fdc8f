/*
 * Checks that NestedScrollWebView, dragged inside a parent that accepts every nested scroll,
 * passes the part of a drag it cannot use to that parent. It also checks that the nested scroll
 * ends when the finger lifts. Parent keeps only the last values handed to onNestedScroll.
 */
package com.mivorio.dev337735.app726917;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NestedScrollWebViewTest {
    /** A nested scrolling parent that records what it is handed. */
    static final class Parent extends FrameLayout {
        int[] scrolled;

        Parent(Context context) {
            super(context);
        }

        @Override
        public boolean onStartNestedScroll(View child, View target, int axes) {
            return true;
        }

        @Override
        public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
            scrolled = new int[]{dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed};
        }
    }

    /**
     * A single-pointer event at x 10, with its down time and event time both set to now.
     */
    private static MotionEvent event(int action, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 10, y, 0);
    }

    @Test
    public void aScrollPastTheTopHandsTheRestToTheParent() {
        Context context = RuntimeEnvironment.getApplication();
        Parent parent = new Parent(context);
        NestedScrollWebView webView = new NestedScrollWebView(context);
        parent.addView(webView);
        // The view starts 10 pixels down. A drag from y 100 to 130 asks for -30; the view consumes
        // -10 to reach the top, and the parent gets the remaining -20 as unconsumed.
        webView.scrollTo(0, 10);

        webView.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100));
        webView.onTouchEvent(event(MotionEvent.ACTION_MOVE, 130));
        assertArrayEquals(new int[]{0, -10, 0, -20}, parent.scrolled);

        webView.onTouchEvent(event(MotionEvent.ACTION_UP, 130));
        assertEquals(false, webView.hasNestedScrollingParent());
    }
}
