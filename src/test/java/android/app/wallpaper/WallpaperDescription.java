package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its fields and
 * methods, and SDK 35 has none, so WallpaperManager would fail to load under the tests. This
 * empty stand-in only lets that shadow load; nothing creates one.
 */
public final class WallpaperDescription {
}
