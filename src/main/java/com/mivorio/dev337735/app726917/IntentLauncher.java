package com.mivorio.dev337735.app726917;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts screens through the interstitial helper, so that an ad may show before the screen opens.
 */
public final class IntentLauncher {
    private static final InterstitialHelperBase interstitialHelper = new InterstitialHelper();

    private IntentLauncher() {
    }

    public static void launch(final Activity activity, final Intent intent) {
        interstitialHelper.showInterstitial(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
