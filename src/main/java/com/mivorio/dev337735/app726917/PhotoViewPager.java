/*
 * A ViewPager whose pages are PhotoViewerFragments; it exposes the current page's PhotoView and
 * ignores argument errors from touch interception.
 */
package com.mivorio.dev337735.app726917;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import uk.co.senab.photoview.PhotoView;

import java.lang.ref.WeakReference;

public class PhotoViewPager extends ViewPager {
	/**
	 * Weak, so the pager does not keep a page's view alive.
	 */
	WeakReference<PhotoView> cachedImageView = null;

	public PhotoViewPager(Context context) {
		super(context);
	}

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PhotoView getCurrentImageView() {
		if (cachedImageView == null) {
			// Expects the adapter to return a PhotoViewerFragment for the current position, as the
			// cast requires.
			PhotoViewerFragment fragment = (PhotoViewerFragment)
					getAdapter().instantiateItem(this, getCurrentItem());
			PhotoView photoView = fragment.photoView;
			// Nothing is cached while the fragment has no view yet, so the next call tries again.
			if (photoView != null) {
				cachedImageView = new WeakReference<>(photoView);
			}
		}
		return (cachedImageView == null) ? null : cachedImageView.get();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Ignore the pointer index errors ViewPager can throw while zooming
		boolean result = false;
		try {
			result = super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
		}
		return result;
	}
}
