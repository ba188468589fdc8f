/*
 * Runs the same grid-screen checks against each gallery index activity listed in galleries(),
 * building the screen fresh before every test. Thumbnail decodes are queued on a
 * PausedExecutorService, so a test first sees the grid before any decode and then drives the
 * decodes with executor.runAll() and an idle of the main looper. MediaStoreStandIn answers the
 * "media" authority so the set-as-wallpaper path can insert its copy and get a row back.
 * GalleryViewerTest reuses PROVIDER, contextItem and chosen.
 */
package com.mivorio.dev337735.app726917;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryIndexTest {
    /**
     * Base of the share URIs, with an asset path appended as it stands. For the Gallery121016 row
     * the second photo becomes this prefix followed by
     * Gallery121016/gallery_726917_337735_121016/cyan.jpg.
     */
    static final String PROVIDER = "content://com.mivorio.dev337735.app726917.provider.FileAssetProvider/";

    /**
     * Each row gives the index activity, the viewer it should open, the asset folder with its
     * trailing slash, and the file name of the photo at grid position 1. "{0}" names each run
     * after the index class.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> galleries() {
        return Arrays.asList(new Object[][]{
                {Gallery121015.class, Gallery121015_Content.class, "Gallery121015/gallery_726917_337735_121015/", "green.jpg"},
                {Gallery121016.class, Gallery121016_Content.class, "Gallery121016/gallery_726917_337735_121016/", "cyan.jpg"},
                {Gallery121017.class, Gallery121017_Content.class, "Gallery121017/gallery_726917_337735_121017/", "purple.jpg"},
        });
    }

    private final Class<? extends Activity> index;
    private final Class<? extends Activity> viewer;
    private final String folder;
    private final String secondPhoto;
    private final PausedExecutorService executor = new PausedExecutorService();
    private Activity activity;
    private RecyclerView grid;

    public GalleryIndexTest(Class<? extends Activity> index, Class<? extends Activity> viewer, String folder, String secondPhoto) {
        this.index = index;
        this.viewer = viewer;
        this.folder = folder;
        this.secondPhoto = secondPhoto;
    }

    /**
     * MediaStore as Android answered apps of this target: a fresh copy is not indexed yet, and a
     * row is added for its path.
     */
    public static class MediaStoreStandIn extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return new MatrixCursor(projection);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return new File(values.getAsString("_data")).exists() ? ContentUris.withAppendedId(uri, 1) : null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * The provider, cache and executor must be set before setup() builds the screen, because
     * building the grid already queues the thumbnail decodes.
     */
    @Before
    public void openTheIndex() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        // getInstance hands out a shared cache, so a drawable left by an earlier test would break
        // the check that a thumbnail starts empty.
        BitmapCache.getInstance(RuntimeEnvironment.getApplication()).drawables.evictAll();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        activity = Robolectric.buildActivity(index).setup().get();
        grid = (RecyclerView) activity.findViewById(R.id.recycler);
    }

    /** The item of the given group in the context menu that a long press on the view opens. */
    static MenuItem contextItem(View view, int groupId) {
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == groupId) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    /** The intent inside the chooser that the screen started last. */
    static Intent chosen(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * While the decode is queued, the second thumbnail has its asset path as tag and no drawable.
     * runAll performs the decode and the idle delivers the result. The view then holds the very
     * instance cached under that path, and its tag is cleared.
     */
    @Test
    public void theGridShowsEachThumbnailThroughTheCache() {
        assertEquals(3, grid.getChildCount());
        ImageView second = (ImageView) grid.getChildAt(1).findViewById(R.id.thumbnail);
        assertEquals(folder + secondPhoto, second.getTag());
        assertNull(second.getDrawable());

        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(BitmapCache.getInstance(activity).drawables.get(folder + secondPhoto), second.getDrawable());
        assertNull(second.getTag());
    }

    /**
     * Drawing the decor into a bitmap of its own size gives a first frame. After the idle, the
     * grid's parent must hold exactly two children with the grid first, and the grid must still
     * hold its three cells.
     */
    @Test
    public void theFirstFrameDrawsAndTheTextureProbeLeavesTheLayout() {
        View decor = activity.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup root = (ViewGroup) grid.getParent();
        assertEquals(2, root.getChildCount());
        assertSame(grid, root.getChildAt(0));
        assertEquals(3, grid.getChildCount());
    }

    @Test
    public void aTapOpensTheViewerAtThatPhoto() {
        // The -1 default makes a missing index_position extra fail the check.
        grid.getChildAt(2).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(viewer.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("index_position", -1));
    }

    @Test
    public void aLongPressSharesThePhotoThroughTheProvider() {
        // onContextItemSelected must report group 3 as handled. The chooser must wrap an
        // image/jpeg ACTION_SEND whose stream is PROVIDER plus the asset path.
        assertTrue(activity.onContextItemSelected(contextItem(grid.getChildAt(1), 3)));
        Intent send = chosen(activity);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.parse(PROVIDER + folder + secondPhoto), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void setAsWallpaperAsksForStorageThenOffersTheCopyToTheSetAsChooser() throws Exception {
        // With a rationale wanted, choosing group 1 first shows an AlertDialog. Only its positive
        // button leads to the permission request with code 2.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        activity.onContextItemSelected(contextItem(grid.getChildAt(1), 1));
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Robolectric records the permission request as a started activity, so it is popped here
        // before chosen() looks for the chooser.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Replaying a granted result for code 2 lets the screen copy the asset and insert it. It
        // then offers an ACTION_ATTACH_DATA chooser for the returned row.
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent attach = chosen(activity);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("content://media/external/images/media/1", attach.getDataString());
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The copy is wallpaper.jpg in the first subfolder of the public Pictures directory. Its
        // length must equal the asset's, so a partial copy fails.
        File copy = new File(pictures.listFiles()[0], "wallpaper.jpg");
        assertEquals(activity.getAssets().openFd(folder + secondPhoto).getLength(), copy.length());
    }

    @Test
    public void theWallpaperToastShowsOnlyForAChangeThisScreenMade() {
        // A change broadcast before this screen has set anything must show no toast.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        // With no app for the set-as chooser and no wallpaper picker, the screen sets it itself.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With the permission granted up front, choosing group 1 on the first cell does not stop
        // at a request.
        shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onContextItemSelected(contextItem(grid.getChildAt(0), 1));
        // Two change broadcasts after one set must still give a single "Wallpaper set" toast.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }
}
