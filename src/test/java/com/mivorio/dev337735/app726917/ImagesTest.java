/*
 * Checks BitmapCache and ImageLoadTask on one ImageView, with the shared cache emptied before each
 * test. Decodes are queued on a PausedExecutorService. finishTasks() runs them and then idles the
 * main looper, so their results reach the view.
 */
package com.mivorio.dev337735.app726917;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImagesTest {
    private static final String ASSET = "Gallery121016/gallery_726917_337735_121016/cyan.jpg";

    private final PausedExecutorService executor = new PausedExecutorService();
    private final BitmapCache cache = BitmapCache.getInstance(RuntimeEnvironment.getApplication());
    private final ImageView view = new ImageView(RuntimeEnvironment.getApplication());

    @Before
    public void emptyTheCache() {
        cache.drawables.evictAll();
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    /**
     * TextureLimits uses static fields, so a lowered limit would carry into later tests. Both are
     * put back to 2048.
     */
    @After
    public void restoreTheLimits() {
        TextureLimits.maxWidth = 2048;
        TextureLimits.maxHeight = 2048;
    }

    private void finishTasks() {
        executor.runAll();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void aHitReturnsTheCachedDrawableAtOnceWithoutStartingTheTask() {
        BitmapDrawable cached = new BitmapDrawable(view.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        cache.drawables.put(ASSET, cached);

        // On a hit, getDrawable returns the stored drawable, and the task passed in is never
        // started, so it stays PENDING.
        ImageLoadTask unused = new ImageLoadTask(view, ASSET);
        assertSame(cached, cache.getDrawable(ASSET, unused));
        assertEquals(AsyncTask.Status.PENDING, unused.getStatus());
    }

    @Test
    public void aViewNowWaitingForAnotherAssetIsLeftAlone() {
        // The tag names the asset the view wants. It is switched to another asset before the
        // decode runs, so the finished task must not set the drawable, though its result is still
        // cached.
        view.setTag(ASSET);
        cache.getDrawable(ASSET, new ImageLoadTask(view, ASSET));
        view.setTag("Gallery121016/gallery_726917_337735_121016/yellow.jpg");

        finishTasks();
        assertNull(view.getDrawable());
        assertTrue(cache.drawables.get(ASSET) != null);
    }

    @Test
    public void aDecodeIsScaledDownToTheTextureLimits() {
        // With the width limit lowered to 50, the decoded bitmap must come out 30 pixels wide.
        TextureLimits.maxWidth = 50;
        TextureLimits.maxHeight = 1000;
        view.setTag(ASSET);
        cache.getDrawable(ASSET, new ImageLoadTask(view, ASSET));

        finishTasks();
        assertEquals(30, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }
}
