/*
 * Glide module that makes Glide prefer ARGB_8888 bitmaps and adds no other components.
 */
package com.mivorio.dev337735.app726917;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Configuration for Glide
 */

public class GlideConfiguration implements com.bumptech.glide.module.GlideModule {
    /**
     * ARGB_8888 uses four bytes per pixel, so a 1000×1000 image decodes to about 4 MB.
     */
    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        // Prefer full-quality ARGB_8888 bitmaps
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public final void registerComponents(Context context, Glide glide) {
    }
}
