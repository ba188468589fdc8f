/*
 * Lets a nested scrolling parent take part in vertical drags on a WebView. Each move is offered to
 * the parent before the WebView scrolls, and the part the WebView cannot use is offered again
 * afterwards. The NestedScrollingChild methods all delegate to one NestedScrollingChildHelper
 * using touch-type scrolling. onTouchEvent keeps lastMotionY and nestedOffsetY across the events
 * of a gesture, so coordinates stay consistent while the parent moves this view.
 */
package com.mivorio.dev337735.app726917;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

// A WebView that supports cooperative nested scrolling with a
// nested scrolling parent
public class NestedScrollWebView extends WebView
        implements android.support.v4.view.NestedScrollingChild {
    public static final String TAG = NestedScrollWebView.class.getSimpleName();
    private int lastMotionY;

    private android.support.v4.view.NestedScrollingChildHelper childHelper;

    /**
     * Reused output buffers for the helper; index 1 holds the vertical value read back after each
     * dispatch.
     */
    private final int[] scrollConsumed = new int[2];
    private final int[] scrollOffset = new int[2];
    /**
     * Total on-screen shift of this view caused by the parent during the current gesture; reset on
     * ACTION_DOWN and added to each incoming event.
     */
    private int nestedOffsetY;

    public NestedScrollWebView(Context context) {
        super(context);
        initChildHelper();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChildHelper();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initChildHelper();
    }

    private void initChildHelper() {
        childHelper = new android.support.v4.view.NestedScrollingChildHelper(this);
        // Must come after the helper is created, because this override delegates to it.
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY,
                                       boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed,
                                           int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed,
                                        int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed,
                dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent(ViewCompat.TYPE_TOUCH);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = false;

        // Copy taken before ev is shifted, so the move branch can apply only this event's parent
        // offsets to it.
        MotionEvent trackedEvent = MotionEvent.obtain(ev);

        final int action = ev.getActionMasked();

        if (action == MotionEvent.ACTION_DOWN) {
            nestedOffsetY = 0;
        }

        // y is read before the shift, so lastMotionY and deltaY stay in raw touch coordinates.
        int y = (int) ev.getY();
        ev.offsetLocation(0, nestedOffsetY);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = y;
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                handled |= super.onTouchEvent(ev);
                break;

            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A second finger going down or up ends the nested scroll just like lifting or
                // cancelling.
                stopNestedScroll();
                handled |= super.onTouchEvent(ev);
                break;

            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up, e.g. lastMotionY 500 and y 480 give 20. If
                // the parent consumes 5 in the pre-scroll, 15 is left for the WebView.
                int deltaY = lastMotionY - y;

                if (dispatchNestedPreScroll(
                        0, deltaY, scrollConsumed, scrollOffset)) {
                    deltaY -= scrollConsumed[1];
                    trackedEvent.offsetLocation(0, scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                }

                int oldY = getScrollY();
                // Removes the parent's shift of this view, so the next delta measures only finger
                // movement.
                lastMotionY = y - scrollOffset[1];

                // Scroll cannot go above the top. With oldY 10 and deltaY -15, newScrollY is 0, so
                // 10 is consumed here and -5 is offered to the parent as unconsumed.
                int newScrollY = Math.max(0, oldY + deltaY);
                int dyConsumed = newScrollY - oldY;
                int dyUnconsumed = deltaY - dyConsumed;

                if (dispatchNestedScroll(0, dyConsumed, 0, dyUnconsumed, scrollOffset)) {
                    lastMotionY -= scrollOffset[1];
                    trackedEvent.offsetLocation(0, scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                }

                // The WebView scrolls from the adjusted copy, and the copy is then recycled.
                handled |= super.onTouchEvent(trackedEvent);
                trackedEvent.recycle();
                break;
        }

        return handled;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes, ViewCompat.TYPE_TOUCH);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll(ViewCompat.TYPE_TOUCH);
    }
}
