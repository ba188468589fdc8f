/*
 * Shows the gallery's bundled asset photos one page at a time in a swipeable pager, and lets the
 * user share the current photo, set it as wallpaper or toggle captions. Each photo path is an
 * entry of a string array resource with a fixed asset folder prefixed to it. The pager adapter
 * builds each page's fragment from the same index in the file, title and caption arrays, and keeps
 * weak references to them by position so that a caption toggle reaches pages already built.
 * Setting a wallpaper first goes through a WRITE_EXTERNAL_STORAGE check; once granted, the photo
 * is either exported to the public pictures folder and offered through an ACTION_ATTACH_DATA
 * chooser, or streamed into WallpaperManager. A receiver registered in onCreate and unregistered
 * in onDestroy shows a success toast on a wallpaper-change broadcast only while a direct set is
 * pending.
 */
package com.mivorio.dev337735.app726917;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery121017_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so one helper is shared by every instance of this activity; only isFeatureEnabled
     * reads it.
     */
    private static MivorioActivity.PreferenceHelper preferences = new MivorioActivity.PreferenceHelper();

    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;

    /**
     * Always set to 2 in checkPermissionAndSet, and onRequestPermissionsResult matches the literal
     * 2, so the two values must stay equal.
     */
    private int storagePermissionRequestCode;

    int startIndex = -1;
    private boolean useIntentIndex = true;  // whether to use the index passed in the launching intent
    /**
     * Fixed when the activity object is constructed; it gates the wallpaper menu entries and
     * everything done in setPhotoAs.
     */
    private boolean wallpaperSupported = !DeviceCompat.isWallpaperUnsupported();
    private boolean shareSupported = true;
    private boolean captionsSupported = true;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * True only from just before a direct WallpaperManager.setStream call until the next
     * ACTION_WALLPAPER_CHANGED broadcast, or until that set fails with an IOException.
     */
    private boolean wallpaperPending = false;

    /**
     * Field initializers run in declaration order, so this copies the value captionsSupported
     * already holds; onCreate sets it again from the saved state.
     */
    private boolean captionsVisible = captionsSupported;

    /**
     * Assigned in onCreate before the adapter exists, so every fragment built in getItem receives
     * this cache.
     */
    private BitmapCache imageCache = null;

    /**
     * Inner, non-static class, so it can read and clear the activity's wallpaperPending flag.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Any wallpaper change that arrives while the flag is set triggers the toast, and
            // clearing it keeps one set from producing a second toast.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    /**
     * Copies a photo asset to the public pictures directory.
     * @param position the offset in the photo resources array to the photo requested.
     * @param isWallpaper if true, the exported file is named "wallpaper".
     * @return the URI of the exported file.
     */
    private Uri exportPhotoToStorage(int position, boolean isWallpaper) {
        // Defaults used until the asset's file name decides the export name and extension.
        String name = "", ext = "";
        File file = null;
        // An empty result means the position was out of range or its array entry was empty, and
        // the method then returns null.
        final String source = getPhotoPath(position);

        if (source != "") {
            Uri sourceUri = Uri.parse(source);

            // get the file being saved
            if (sourceUri != null) {
                String filename = sourceUri.getLastPathSegment();
                // The extension keeps its dot, so a last segment of sunset.jpg gives .jpg.
                String sourceExt = filename.substring(filename.lastIndexOf("."));

                // For a wallpaper export of sunset.jpg the name becomes wallpaper and the
                // extension .jpg, so the first choice of file name is wallpaper.jpg.
                if (isWallpaper) {
                    if (filename != null && !"".equals(filename)) {
                        name = "wallpaper";
                        ext = filename.substring(filename.lastIndexOf("."));
                    } else {
                        name = "wallpaper";
                        ext = ".jpg";
                    }
                } else {
                    if (filename != null && !"".equals(filename)) {
                        name = filename;
                        ext = sourceExt;
                    } else {
                        name = "image";
                        ext = ".jpg";
                    }
                }

                // Get the directory for the user's public pictures directory.
                File targetDir;
                // From FROYO on, the platform's public pictures directory is used; older versions
                // build the same Pictures path by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    targetDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Meliodas Art Wallpaper");
                } else {
                    targetDir = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures"
                            + File.separator + "Meliodas Art Wallpaper");
                }

                // Create the directory if it doesn't exist
                if (!targetDir.exists()) {
                    // mkdirs also creates any missing parent directories.
                    targetDir.mkdirs();
                }

                String destination = null;

                // Pick an unused file name
                String directory = targetDir.getAbsolutePath();
                if (directory != null) {
                    destination = uniqueFileUrl(directory, name, ext);
                }

                // Get the target file
                Uri destinationUri = null;
                if (destination != null) {
                    destinationUri = Uri.parse(destination);
                    if (destinationUri != null) {
                        file = new File(destinationUri.getPath());
                    }
                }

                if (file != null) {
                    try {
                        // AssetManager.openFd works only for assets stored uncompressed in the
                        // APK; otherwise it throws, which lands in the catch below.
                        AssetFileDescriptor assetDescriptor = getResources().getAssets().openFd(source);
                        copyAssetToFile(assetDescriptor, file);
                        // Update gallery
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri));
                    } catch (IOException e) {
                        // Failures are printed and reported, and the partial file is removed.
                        // destinationUri is still returned, so callers must not assume the file
                        // exists.
                        e.printStackTrace();
                        // Removes whatever copyAssetToFile had written before the failure.
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                // Returned even after a failed copy; null is returned only when the source path is
                // empty or unparseable, or no destination could be built.
                return destinationUri;
            }
        }
        return null;
    }

    private static String uniqueFileUrl(String directory, String basename, String ext) {
        String unique = basename + ext;
        int index = 0;

        File targetFile = new File(directory, unique);

        // Pick a filename that isn't already in use
        while (targetFile.exists()) {
            index++;
            unique = basename + index + ext;
            targetFile = new File(directory, unique);
        }
        return "file://" + directory + File.separator + unique;
    }

    /**
     * Indexes outside 0..getCount()-1 are ignored; the fragment is fetched through the overridden
     * instantiateItem, which also records it in fragmentCache.
     */
    private void updateFragmentCaptions(int index, boolean visible, boolean animate) {
        if (index >= 0 && index < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, index);
            if (fragment != null) {
                fragment.setCaptionVisible(visible, animate);
            }
        }
    }

    @Override
    public final void onPageSelected(int newPos) {
        viewPager.cachedImageView = null;
        // New pages get the current caption state without animation, so a swipe never shows a
        // caption fading in or out.
        updateFragmentCaptions(newPos, captionsVisible, false);
    }

    @Override
    public final void onPageScrolled(int index, float offset, int offsetPixels) {
        // While scrolling, both the page at index and the page to its right can be on screen, so
        // both are synced; index+1 past the last page is rejected by the bounds check.
        updateFragmentCaptions(index, captionsVisible, false);
        updateFragmentCaptions(index + 1, captionsVisible, false);
    }

    /**
     * Streams the asset into the target file through an 8 KB buffer, closes both streams in
     * finally and rethrows any IOException so that exportPhotoToStorage can delete the partial
     * file.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetDescriptor, File targetFile) throws IOException {
        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            byte[] buf = new byte[8192];
            inputStream = new BufferedInputStream(assetDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));
            int len;
            // read returns -1 at end of stream, and len can be smaller than the buffer, so only
            // len bytes are written each pass.
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    @Override
    protected final boolean isContentActivity() {
        return true;
    }

    @Override
    protected final String getActivityType() {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery121017_activity_title);
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final boolean isFeatureEnabled() {
        return preferences.isEnabled(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_main);
    }

    /**
     * The two unpinned detail styles are swapped for their pinned counterparts; any other style
     * from the superclass passes through unchanged.
     */
    @Override
    public final int getThemeResId() {
        int style = super.getThemeResId();
        if (style == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            style = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (style == R.style.DetailOverrides_UnpinnedNoImage) {
            style = R.style.DetailOverrides_PinnedNoImage;
        }
        return style;
    }

    /**
     * Creates an implicit intent to share a photo resource.
     * @param position offset in the photo resources array to the photo requested
     * @return Intent to share the photo
     */
    private Intent createShareIntent(int position) {
        // Share the photo (Send)
        Intent shareIntent = null;
        // Returns null when sharing is off or the position has no photo; otherwise an ACTION_SEND
        // image/jpeg intent wrapped in a chooser.
        if (shareSupported) {
            if (shareSupported) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");

                final String imageFile = getPhotoPath(position);
                if (imageFile != "") {
                    // The full asset path, folder prefix included, becomes the path of a content
                    // URI under the app's FileAssetProvider authority, so the receiving app reads
                    // the asset through that provider.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev337735.app726917.provider.FileAssetProvider/" + imageFile));
                } else {
                    shareIntent = null; // error-check
                }
            }

            if (shareIntent != null) {
                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return shareIntent;
    }

    /**
     * Gets the path to a photo at the specified index in the viewer.
     * @param position index into the photo list.
     *
     * @return path to the photo or "" if error
     */
    private String getPhotoPath(int position) {
        final Resources resources = getResources();
        final String folderPrefix = "Gallery121017/gallery_726917_337735_121017/";
        final String[] photoFiles = resources.getStringArray(R.array.Gallery121017_photo_files);

        // With five entries in the array, position 5 or -1 returns an empty string, as does any
        // empty entry.
        if (position >= 0 && position < photoFiles.length) {
            final String imageFile = photoFiles[position];
            if (!imageFile.isEmpty()) {
                // The folder prefix is the same one PhotoPagerAdapter.getItem uses, so both refer
                // to the same asset paths.
                return folderPrefix + imageFile;
            }
        }
        return "";
    }

    /**
     * Two routes. On Gingerbread and later, or when IntentFallbacks.forceSetAsChooser() is true, the
     * photo is exported and offered through an ACTION_ATTACH_DATA chooser. Otherwise the asset
     * stream goes straight to WallpaperManager.
     */
    private void setPhotoAs(int index) {
        // wallpaperSupported is passed as isWallpaper below and is always true inside this guard,
        // so the export is named wallpaper plus a numeric suffix when needed.
        if (wallpaperSupported) {
            Uri contentUri = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
                    || IntentFallbacks.forceSetAsChooser()) {
                if (wallpaperSupported) {
                    final String source = getPhotoPath(index);
                    if (source != "") {
                        // Copy the photo to external storage first.
                        Uri fileUri = exportPhotoToStorage(index, wallpaperSupported);

                        // The file's absolute path is matched against the MediaStore DATA column
                        // to find or create its media entry.
                        File file = new File(fileUri.getPath());
                        String filePath = file.getAbsolutePath();

                        // Find the MediaStore entry for the exported file, or create one if
                        // there is none.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{filePath}, null);

                        // An existing row's id is reused; a new row is inserted only if the
                        // exported file is on disk, since a failed export deletes it.
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        // The cursor is closed on both branches, including when it held no row.
                        if (cursor != null) {
                            cursor.close();
                        }

                        // Without a content URI no chooser is shown and nothing else happens.
                        if (contentUri != null) {
                            // Create an ACTION_ATTACH_DATA intent with the content URI and the
                            // mime type.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(contentUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // Needed so that the chooser can start in its own task.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            // Two events are recorded, one labelled with the asset path and one
                            // without a label.
                            Analytics.trackEvent("Photo", "Set picture as", source);
                            Analytics.trackEvent("Photo", "Set picture as");
                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException e) {
                                // When no app handles ACTION_ATTACH_DATA, a fallback is shown if
                                // one exists; otherwise the asset is written straight to the
                                // wallpaper.
                                if (IntentFallbacks.hasFallback()) {
                                    IntentFallbacks.showFallback(this);
                                } else {
                                    // There is no activity to display the ACTION_ATTACH_DATA intent.
                                    // In this case we can set this photo as the device wallpaper.
                                    try {
                                        if (source != "") {
                                            try {
                                                // Set before setStream, because setting the
                                                // wallpaper triggers the broadcast the receiver
                                                // waits for; cleared again if the set fails.
                                                wallpaperPending = true;
                                                InputStream inputStream = getResources().getAssets().open(source);
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(inputStream);
                                                } finally {
                                                    // The asset stream is closed even when setStream
                                                    // throws.
                                                    inputStream.close();
                                                }
                                                Analytics.trackEvent("Photo", "Set as wallpaper", source);
                                                Analytics.trackEvent("Photo", "Set as wallpaper");
                                            } catch (IOException ex) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException ex) {
                                        // Ignored
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Direct route: the asset stream goes to WallpaperManager without exporting a file
                // or touching MediaStore.
                if (wallpaperSupported) {
                    final String source = getPhotoPath(index);
                    if (source != "") {
                        wallpaperPending = true;
                        InputStream inputStream = null;
                        try {
                            inputStream = getResources().getAssets().open(source);
                            try {
                                WallpaperManager.getInstance(this).setStream(inputStream);
                            } finally {
                                inputStream.close();
                            }
                            Analytics.trackEvent("Photo", "Set as wallpaper", source);
                            Analytics.trackEvent("Photo", "Set as wallpaper");
                        } catch (IOException ex) {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
    }

    /**
     * When permission is already granted, the current page is set at once; otherwise the request
     * is made, after a rationale dialog if the platform asks for one, and
     * onRequestPermissionsResult finishes the job with the page current at that time.
     */
    private void checkPermissionAndSet() {
        storagePermissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Only the positive button requests the permission; cancel and any other
                        // button leave things as they are, with no request made.
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery121017_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        storagePermissionRequestCode);
                                break;

                            default:
                                // Do nothing
                                break;
                        }
                    }
                };

                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);

            }
        } else {
            // Permission has already been granted
            setPhotoAs(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    setPhotoAs(viewPager.getCurrentItem());
                }
                break;
            }
            default: {
                // Request codes other than 2 go to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int position = viewPager.getCurrentItem();

        boolean used = false;

        // -1 is passed to the superclass unchanged, without any photo action.
        if (position == -1) {
            used = super.onContextItemSelected(item);
        } else {
            // Group ids match those added in onCreateContextMenu: 1 for wallpaper and 3 for share;
            // group 2 is consumed and does nothing.
            switch (item.getGroupId()) {
                case 1: { // Wallpaper
                    used = true;
                    if (wallpaperSupported) {
                        checkPermissionAndSet();
                    }
                    break;
                }
                case 2: {
                    used = true;
                    break;
                }
                case 3: { // Share
                    used = true;
                    if (shareSupported) {
                        final Intent intent = createShareIntent(position);
                        if (intent != null) {
                            // createShareIntent returns null when sharing is off or the position
                            // has no photo, in which case nothing is started.
                            startActivity(intent);
                        }
                    }
                    break;
                }
                default: {
                    used = super.onContextItemSelected(item);
                }
            }
        }

        return used;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets the title string resource for this gallery.
        setActivityTitle(R.string.Gallery121017_activity_title);

        // Check for saved instance state and use it to set up state.
        if (savedInstanceState != null) {
            // Caption state is restored before the adapter is built, so the first fragments from
            // getItem start with it; true is used when the key is absent.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsSupported;
        }

        imageCache = BitmapCache.getInstance(this);

        final IntentFilter wallpaperMonitoringFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(wallpaperReceiver, wallpaperMonitoringFilter);

        // Sets up ViewPager and an adapter that manufactures fragments
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = (PhotoViewPager) findViewById(R.id.pager);

        // Set the margin to 16dp
        viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, getResources().getDisplayMetrics()));

        viewPager.setAdapter(pagerAdapter);
        // The activity itself receives page events, which keep caption state in sync across
        // swipes.
        viewPager.setOnPageChangeListener(this);

        // If started from an intent with an index passed along, set it as current index
        if (useIntentIndex) {
            Bundle bundle = getIntent().getExtras();
            int newStartIndex = -1;
            if (bundle != null) {
                // -1 when the extra is missing, which leaves the pager on page 0; otherwise the
                // page is jumped to without a smooth scroll.
                newStartIndex = bundle.getInt("index_position", -1);
            }
            if (newStartIndex != -1) {
                viewPager.setCurrentItem(newStartIndex, false);
            }
        }

        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdBannerLoader.loadBanner(this, contentAdLayout, AdConfig.AdPlacement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        // Group ids 1 and 3 are what onContextItemSelected switches on.
        if (wallpaperSupported) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareSupported) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        // Captions and set-as-wallpaper come from the inflated menu and are removed when
        // unsupported; share is added in code as an always-visible action with an icon.
        if (menu != null) {
            if (!captionsSupported) {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperSupported) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareSupported) {
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean used = false;
        switch (item.getItemId()) {
            case R.id.captions: {
                used = true;

                // The current page animates its caption change; other pages still held in
                // fragmentCache switch without animation, and entries whose weak reference was
                // cleared are skipped.
                captionsVisible = !captionsVisible;

                int currentIndex = viewPager.getCurrentItem();
                updateFragmentCaptions(currentIndex, captionsVisible, true);

                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    WeakReference<Fragment> ref = pagerAdapter.fragmentCache.get(i);
                    PhotoViewerFragment fragment = (PhotoViewerFragment) (ref != null ? ref.get() : null);
                    if (i != currentIndex && fragment != null) {
                        fragment.setCaptionVisible(captionsVisible, false);
                    }
                }
                break;
            }
            case R.id.share: {
                used = true;
                startActivity(createShareIntent(viewPager.getCurrentItem()));
                break;
            }
            case R.id.set_as_wallpaper: {
                // This item is removed in onCreateOptionsMenu when wallpaper is unsupported, so it
                // is only reachable when it is supported.
                checkPermissionAndSet();
                used = true;
                break;
            }
            default: {
                used = super.onOptionsItemSelected(item);
            }
        }

        return used;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restore state members from saved instance
        if (savedInstanceState != null) {
            // Same key and default as onCreate.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);

        // Save the user's current state
        if (savedInstanceState != null) {
            // The key CaptionState must match the reads in onCreate and onRestoreInstanceState.
            savedInstanceState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * A {@link FragmentStatePagerAdapter} that returns a fragment corresponding to a photo.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps each position to a weak reference to its fragment, so the map never keeps a
         * fragment alive; keys stay after destroyItem, but their references are cleared.
         */
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int i) {
            Fragment result = null;
            Resources resources = Gallery121017_Content.this.getResources();
            if (resources != null) {
                final String[] photoFiles = resources.getStringArray(R.array.Gallery121017_photo_files);
                final String[] photoTitles = resources.getStringArray(R.array.Gallery121017_photo_titles);
                final String[] photoCaptions = resources.getStringArray(R.array.Gallery121017_photo_captions);
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    // The title and caption arrays are indexed with the same i as the files array,
                    // whose length getCount reports, so they must be at least as long;
                    // captionsVisible is read now, so new pages match the current toggle.
                    result = PhotoViewerFragment.newInstance("Gallery121017/gallery_726917_337735_121017/" + photoFiles[i], photoTitles[i], photoCaptions[i], captionsVisible, imageCache);
                }
            }

            return result;
        }

        /**
         * Returns the number of photos in the gallery.
         *
         * @return The number of items
         */
        @Override
        public final int getCount() {
            final Resources resources = Gallery121017_Content.this.getResources();
            // The array is read from resources on each call.
            return resources.getStringArray(R.array.Gallery121017_photo_files).length;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the existing fragment or creates one; any older reference for
            // this position is cleared and replaced with the returned fragment.
            Object fObj = super.instantiateItem(container, position);
            if (fObj != null) {
                PhotoViewerFragment f = (PhotoViewerFragment)fObj;
                WeakReference<Fragment> ref = fragmentCache.get(position);
                if (ref != null) {
                    ref.clear();
                }
                fragmentCache.put(position, new WeakReference<Fragment>(f));
            }
            return fObj;
        }

        @Override
        public final void destroyItem(final ViewGroup container, final int position, final Object object) {
            // Only the weak reference is cleared, so a later caption toggle finds null for this
            // position and skips it.
            super.destroyItem(container, position, object);

            WeakReference<Fragment> ref = fragmentCache.get(position);
            if (ref != null) {
                ref.clear();
            }
        }
    }
}
