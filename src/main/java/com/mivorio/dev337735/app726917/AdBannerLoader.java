package com.mivorio.dev337735.app726917;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network's banners: there is no ad network here, so the ad container is
 * hidden and refreshes do nothing.
 */
public final class AdBannerLoader {
    private AdBannerLoader() {
    }

    public static void loadBanner(Activity activity, LinearLayout container) {
        loadBanner(activity, container, AdConfig.AdPlacement.CONTENT);
    }

    public static void loadBanner(Activity activity, LinearLayout container, AdConfig.AdPlacement placement) {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    public static void refresh() {
    }

    public static void onScreenCreated() {
    }
}
