package com.mivorio.dev337735.app726917;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public final class DisplayHelper {
    private DisplayHelper() {
    }

    /**
     * Grids fit their column count to the width in landscape only.
     */
    public static boolean isAutoFitEnabled(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The display's shorter side in pixels: the width the column count was chosen for.
     */
    public static int getReferenceWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
