/*
 * Opens each gallery viewer at a position passed in its index_position extra. It checks the
 * starting page, caption toggling across a recreate, share and set-as-wallpaper from both menus,
 * and Up. Before each test it registers GalleryIndexTest.MediaStoreStandIn under "media", so the
 * set-as-wallpaper path can insert its copy. It also borrows PROVIDER, contextItem and chosen from
 * that test.
 */
package com.mivorio.dev337735.app726917;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryViewerTest {
    /**
     * Each row gives the viewer class, the asset path of the photo at position 2, and the title
     * that page should show.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> viewers() {
        return Arrays.asList(new Object[][]{
                {Gallery121015_Content.class, "Gallery121015/gallery_726917_337735_121015/blue.jpg", "Blue"},
                {Gallery121016_Content.class, "Gallery121016/gallery_726917_337735_121016/magenta.jpg", "Magenta"},
                {Gallery121017_Content.class, "Gallery121017/gallery_726917_337735_121017/grey.jpg", "Grey"},
        });
    }

    private final Class<? extends Activity> viewer;
    private final String thirdAsset;
    private final String thirdTitle;

    public GalleryViewerTest(Class<? extends Activity> viewer, String thirdAsset, String thirdTitle) {
        this.viewer = viewer;
        this.thirdAsset = thirdAsset;
        this.thirdTitle = thirdTitle;
    }

    @Before
    public void standInForMediaStore() {
        Robolectric.setupContentProvider(GalleryIndexTest.MediaStoreStandIn.class, "media");
    }

    /**
     * setup() takes the viewer through create, start and resume, so the pager is in place when the
     * controller is returned.
     */
    private ActivityController<? extends Activity> open(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), viewer).putExtra("index_position", position);
        return Robolectric.buildActivity(viewer, intent).setup();
    }

    private static PhotoViewPager pager(Activity activity) {
        return (PhotoViewPager) activity.findViewById(R.id.pager);
    }

    /**
     * Idles the main looper first so queued view updates land. It then asks the adapter for the
     * page at each position and checks its caption panel, so every page must match, not only the
     * current one.
     */
    private static void assertCaptions(Activity activity, int visibility) {
        shadowOf(Looper.getMainLooper()).idle();
        PhotoViewPager pager = pager(activity);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, i);
            assertEquals(visibility, page.getView().findViewById(R.id.caption_panel).getVisibility());
        }
    }

    @Test
    public void opensAtTheIndexPosition() {
        PhotoViewPager pager = pager(open(2).get());
        assertEquals(2, pager.getCurrentItem());
        // The title is looked up in the parent of the current image view, which is the page
        // layout.
        View page = (View) pager.getCurrentImageView().getParent();
        assertEquals(thirdTitle, ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
    }

    @Test
    public void captionsToggleOnEveryLivePageAndSurviveARecreation() {
        // Hidden captions must stay hidden after recreate(). The next click must show them again
        // on every page.
        ActivityController<? extends Activity> controller = open(1);
        assertCaptions(controller.get(), View.VISIBLE);
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        assertCaptions(controller.get(), View.GONE);

        controller.recreate();
        assertCaptions(controller.get(), View.GONE);
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        assertCaptions(controller.get(), View.VISIBLE);
    }

    @Test
    public void sharesAndSetsAsWallpaperFromTheOptionsAndContextMenus() {
        Activity activity = open(2).get();
        Uri stream = Uri.parse(GalleryIndexTest.PROVIDER + thirdAsset);
        // The share options item and context group 3 must both wrap the same stream, PROVIDER plus
        // the asset path.
        shadowOf(activity).clickMenuItem(R.id.share);
        assertEquals(stream, GalleryIndexTest.chosen(activity).getParcelableExtra(Intent.EXTRA_STREAM));
        View photo = pager(activity).getCurrentImageView();
        assertTrue(activity.onContextItemSelected(GalleryIndexTest.contextItem(photo, 3)));
        assertEquals(stream, GalleryIndexTest.chosen(activity).getParcelableExtra(Intent.EXTRA_STREAM));

        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        // No rationale is set here, so the menu item goes straight to a permission request with
        // code 2. That request is recorded as a started activity and popped before the chooser is
        // read.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_ATTACH_DATA, GalleryIndexTest.chosen(activity).getAction());
        // chosen() takes the very next start. So with the permission already granted, context
        // group 1 must reach the ATTACH_DATA chooser with no new request in between.
        assertTrue(activity.onContextItemSelected(GalleryIndexTest.contextItem(photo, 1)));
        assertEquals(Intent.ACTION_ATTACH_DATA, GalleryIndexTest.chosen(activity).getAction());
    }

    @Test
    public void upReturns() {
        Activity activity = open(0).get();
        // The Up item must be handled and must finish the viewer.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
