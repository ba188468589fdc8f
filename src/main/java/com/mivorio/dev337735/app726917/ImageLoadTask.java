/*
 * Loads one asset into one ImageView in two decoding passes. The first pass reads only the size,
 * the loop picks a power-of-two sample factor, and the second pass decodes at that factor.
 * onPostExecute runs on the UI thread and puts the result into the shared BitmapCache. The view's
 * tag decides whether the view itself is filled. BitmapCache.getDrawable starts a task like this
 * on a cache miss.
 */
package com.mivorio.dev337735.app726917;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset off the UI thread, scaled down to fit TextureLimits, and puts it in the
 * BitmapCache. The view gets it only while its tag still names this asset: a recycled view that
 * now waits for another asset is left alone.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String assetPath;

    public ImageLoadTask(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        Resources resources = imageView.getResources();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds only: this pass fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            decode(resources, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubles the factor until both sides fit. For a 5000 by 3000 image with 2048 limits,
            // factor 1 and factor 2 (2500 wide) are too large, so it stops at 4 and gives 1250 by
            // 750.
            while ((options.outWidth / options.inSampleSize > TextureLimits.maxWidth)
                    || (options.outHeight / options.inSampleSize > TextureLimits.maxHeight)) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = decode(resources, options);
            return (bitmap == null) ? null : new BitmapDrawable(resources, bitmap);
        } catch (IOException e) {
            return null;
        }
    }

    private Bitmap decode(Resources resources, BitmapFactory.Options options) throws IOException {
        // Each pass opens its own stream, and the finally block closes it even when decoding
        // throws.
        InputStream in = resources.getAssets().open(assetPath);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable == null) {
            return;
        }
        // Cached even when the view has moved on to another asset, so the next request for this
        // path is a hit.
        BitmapCache.getInstance(imageView.getContext()).drawables.put(assetPath, drawable);
        if (assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // Clearing the tag marks the view as filled, so a later task for the same path leaves
            // it untouched.
            imageView.setTag(null);
        }
    }
}
