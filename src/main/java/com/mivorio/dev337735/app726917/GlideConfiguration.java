package com.mivorio.dev337735.app726917;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Configuration for Glide
 */

public class GlideConfiguration implements com.bumptech.glide.d.a {
    /**
     * Stores DecodeFormat.PREFER_ARGB_8888 in the builder; that format takes four bytes per pixel.
     */
    @Override
    public final void a(f_2 pBuilder) {
        // Prefer full-quality ARGB_8888 bitmaps
        pBuilder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
