package com.mivorio.dev337735.app726917;

import android.app.Activity;
import android.view.MenuItem;

/**
 * Menu items that every screen shares. Up closes the screen; anything else is left to the caller.
 */
public final class MenuActions {
    private MenuActions() {
    }

    public static boolean handleMenuItem(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        return false;
    }
}
