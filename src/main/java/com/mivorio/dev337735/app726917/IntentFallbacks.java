package com.mivorio.dev337735.app726917;

import android.app.Activity;
import android.content.Intent;

/**
 * The way to a wallpaper when no app takes the set-as chooser: the system's wallpaper picker.
 */
public final class IntentFallbacks {
    /**
     * Forces the set-as chooser on devices before API 9. Nothing in this app sets it.
     */
    private static boolean forceChooser = false;

    private IntentFallbacks() {
    }

    public static boolean forceSetAsChooser() {
        return forceChooser;
    }

    public static boolean hasFallback() {
        return MivorioApplication.getInstance().getPackageManager()
                .resolveActivity(new Intent(Intent.ACTION_SET_WALLPAPER), 0) != null;
    }

    public static void showFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
