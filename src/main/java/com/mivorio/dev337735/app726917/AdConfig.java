/*
 * Declares the ad placements that banners accept; CONTENT is the only one.
 */
package com.mivorio.dev337735.app726917;

public final class AdConfig {
    public enum AdPlacement {
        CONTENT
    }

    private AdConfig() {
    }
}
