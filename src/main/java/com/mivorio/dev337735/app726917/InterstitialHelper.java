package com.mivorio.dev337735.app726917;

import android.app.Activity;

/**
 * Stand-in for the ad network's interstitial: no ad is ever loaded or ready and no audio plays,
 * so showInterstitial runs the caller's action at once.
 */
public class InterstitialHelper extends InterstitialHelperBase {
    @Override
    protected int getAudioState() {
        return AudioState.STOPPED;
    }

    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected boolean isReady() {
        return false;
    }

    @Override
    protected void load() {
    }

    @Override
    protected boolean canShowAd(Activity activity) {
        return false;
    }
}
