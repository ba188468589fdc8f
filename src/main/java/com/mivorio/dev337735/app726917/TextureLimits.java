package com.mivorio.dev337735.app726917;

/**
 * The largest bitmap a canvas can draw. MaxTextureSizeLinearLayout and MaxTextureSizeView read the
 * real values from a hardware canvas; until then these are safe defaults.
 */
public final class TextureLimits {
    public static int maxWidth = 2048;
    public static int maxHeight = 2048;

    private TextureLimits() {
    }
}
