/*
 * Checks the device-dependent paths under Robolectric. Wallpaper support decides whether wallpaper
 * actions appear, intent: URLs are started as intents, the wallpaper picker serves as the
 * fallback, and the preference gate is tested. Each test asserts once before and once after
 * changing a single shadow setting. That setting is the wallpaper support flag, activity checking
 * or a resolve entry for ACTION_SET_WALLPAPER.
 */
package com.mivorio.dev337735.app726917;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceCompatTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void whereWallpapersAreUnsupportedNoScreenOffersOne() {
        // The test expects the default shadow to allow wallpapers.
        assertFalse(DeviceCompat.isWallpaperUnsupported());
        shadowOf(WallpaperManager.getInstance(context)).setIsWallpaperSupported(false);
        // One failed check is enough, since isWallpaperUnsupported joins the two with OR.
        assertTrue(DeviceCompat.isWallpaperUnsupported());

        Activity index = Robolectric.buildActivity(Gallery121016.class).setup().get();
        RecyclerView grid = (RecyclerView) index.findViewById(R.id.recycler);
        // The first grid cell's context menu must lose the entry that contextItem looks up at 1
        // while keeping the one at 3.
        assertNull(GalleryIndexTest.contextItem(grid.getChildAt(0), 1));
        assertNotNull(GalleryIndexTest.contextItem(grid.getChildAt(0), 3));

        Activity viewer = Robolectric.buildActivity(Gallery121016_Content.class).setup().get();
        Menu menu = shadowOf(viewer).getOptionsMenu();
        // The viewer's options menu must drop set-as-wallpaper and keep the captions item.
        assertNull(menu.findItem(R.id.set_as_wallpaper));
        assertNotNull(menu.findItem(R.id.captions));
    }

    @Test
    public void intentUrlsAreStartedAsTheirIntentAndOthersAreLeft() {
        Activity activity = Robolectric.buildActivity(Html70255.class).setup().get();
        // Ordinary web URLs are not taken over.
        assertFalse(DeviceCompat.shouldHandleUrl("https://example.org/"));
        String url = "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end";
        assertTrue(DeviceCompat.shouldHandleUrl(url));
        // parseUri turns the URL into an intent whose package is set. With activity checks off,
        // the shadow records the start.
        assertTrue(DeviceCompat.handleUrl(activity, url));
        assertEquals("com.example.scanner", shadowOf(activity).getNextStartedActivity().getPackage());

        // With checks on, nothing resolves the intent, so startActivity throws
        // ActivityNotFoundException and handleUrl returns false.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertFalse(DeviceCompat.handleUrl(activity, url));
    }

    @Test
    public void theWallpaperFallbackIsThePickerWhereOneExists() {
        // Nothing handles ACTION_SET_WALLPAPER until a resolve entry is added.
        assertFalse(IntentFallbacks.hasFallback());
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "com.example.picker";
        picker.activityInfo.name = "Picker";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        assertTrue(IntentFallbacks.hasFallback());

        Activity activity = Robolectric.buildActivity(Dashboard.class).setup().get();
        // showFallback starts the plain ACTION_SET_WALLPAPER intent, which the test reads back
        // from the shadow.
        IntentFallbacks.showFallback(activity);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void aPreferenceGatePassesForNoneOrASetPreference() {
        MivorioActivity.PreferenceHelper helper = new MivorioActivity.PreferenceHelper();
        // The key "none" passes with nothing stored; any other key reads false until it is set.
        assertTrue(helper.isEnabled(context, "none"));
        assertFalse(helper.isEnabled(context, "photos_unlocked"));
        // commit writes synchronously, so the following read sees true.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("photos_unlocked", true).commit();
        assertTrue(helper.isEnabled(context, "photos_unlocked"));
    }
}
