/*
 * Shows the photos bundled as app assets in a swipeable pager and lets the user toggle captions,
 * share the current photo, or set it as wallpaper. PhotoPagerAdapter builds one
 * PhotoViewerFragment per entry of the photo file array and keeps weak references to them, so the
 * caption toggle can reach pages that are still alive. To share, the asset path is turned into a
 * content Uri for the app's file asset provider. To set a wallpaper, requestStoragePermission
 * leads to setAsWallpaper, which copies the asset to the public Pictures folder and offers it
 * through an attach-data chooser, or writes it straight to WallpaperManager. The wallpaperPending
 * flag is shared between the direct write and the wallpaper-changed receiver, which is registered
 * in onCreate and unregistered in onDestroy.
 */
package com.mivorio.dev337735.app726917;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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

public class Gallery121015_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * One static helper serves every instance of this activity; it is read only by
     * isFeatureEnabled, with the key "none".
     */
    private static MivorioActivity.PreferenceHelper sPreferenceHelper = new MivorioActivity.PreferenceHelper();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    int currentPosition = -1;
    /**
     * Set to 2 just before a permission request, so the rationale dialog's OK button and
     * onRequestPermissionsResult both use the same request code.
     */
    private int permissionRequestCode;
    /**
     * While true, onCreate opens the pager at the page named by the launching intent's
     * "index_position" extra.
     */
    private boolean restoreIndexFromIntent = true;
    /**
     * Computed once, when the activity is constructed; it controls the wallpaper entries in both
     * menus and the start of setAsWallpaper.
     */
    private boolean wallpaperSupported = !DeviceCompat.isWallpaperUnsupported();
    private boolean shareSupported = true;
    /**
     * The caption state used when nothing was saved; when false, the captions option is removed
     * from the options menu.
     */
    private boolean captionsDefault = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set to true just before a direct WallpaperManager write, so the broadcast caused by that
     * write shows the success toast; it is cleared by the receiver or on an IOException.
     */
    private boolean wallpaperPending = false;
    /**
     * Current caption visibility: new fragments take it from getItem, and it survives recreation
     * under the "CaptionState" key.
     */
    private boolean captionsShown = captionsDefault;
    /**
     * Assigned in onCreate before the adapter is created, so every fragment that getItem builds
     * receives the same cache.
     */
    private BitmapCache imageCache = null;

    private Uri exportPhotoToGallery(final int position, final boolean isWallpaper) {
        final String photoPath = getPhotoPath(position);
        if (photoPath == "") {
            return null;
        }

        final Uri photoUri = Uri.parse(photoPath);
        if (photoUri != null) {
            String fileName = photoUri.getLastPathSegment();
            // The extension includes the dot: "sea.png" gives ".png".
            String extension = fileName.substring(fileName.lastIndexOf("."));

            if (isWallpaper) {
                if (fileName == null || "".equals(fileName)) {
                    fileName = "wallpaper";
                    extension = ".jpg";
                } else {
                    extension = fileName.substring(fileName.lastIndexOf("."));
                    fileName = "wallpaper";
                }
            } else if (fileName == null || "".equals(fileName)) {
                fileName = "image";
                extension = ".jpg";
            }

            File folder;

            // From API 8 on, the platform supplies the public Pictures directory; older releases
            // build the same path by hand from the external storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                folder = new File(
                    Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES
                    ),
                    File.separator + "Meliodas Art Wallpaper"
                );
            } else {
                folder = new File(
                    Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Meliodas Art Wallpaper"
                );
            }
            // The folder must exist before the uniqueness check and before the FileOutputStream is
            // opened; the result of mkdirs is not checked.
            if (!folder.exists()) {
                folder.mkdirs();
            }
            String fileUrl = folder.getAbsolutePath();
            if (fileUrl != null) {
                fileUrl = uniqueFileUri(fileUrl, fileName, extension);
            }
            File file = null;
            Uri fileUri = null;
            if (fileUrl != null) {
                fileUri = Uri.parse(fileUrl);
                if (fileUri != null) {
                    file = new File(fileUri.getPath());
                }
            }
            if (file != null) {
                try {
                    // AssetManager.openFd works only for assets stored uncompressed in the
                    // package; otherwise it throws FileNotFoundException, which is an IOException
                    // and is handled by the catch block.
                    copyAssetToFile(getResources().getAssets().openFd(photoPath), file);
                    // The scan broadcast lets MediaStore and gallery apps learn about the new
                    // file; setAsWallpaper then looks for it by path.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                    sendBroadcast(intent);
                    return fileUri;
                } catch (IOException e1) {
                    e1.printStackTrace();
                    // The partial copy is removed, so setAsWallpaper finds no file to offer.
                    file.delete();
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return fileUri;
                }
            }
            return fileUri;
        }
        return null;
    }

    // Appends a growing number to the name until no file with that name exists in the folder.
    private static String uniqueFileUri(final String folder, final String fileName, final String fileExtension) {
        int suffix = 0;
        String candidateName = fileName + fileExtension;
        File candidateFile = new File(folder, candidateName);
        while (candidateFile.exists()) {
            suffix++;
            candidateName = fileName + suffix + fileExtension;
            candidateFile = new File(folder, candidateName);
        }
        return "file://" + folder + File.separator + candidateName;
    }

    /**
     * Ignores positions outside 0..count-1, such as position+1 on the last page while scrolling.
     * It then gets the fragment for that position from the adapter, which returns the fragment it
     * still holds or builds a new one through getItem, and sets its caption visibility.
     */
    private void updateFragmentCaptions(final int position, final boolean show, final boolean animate) {
        if (position < 0 || position >= pagerAdapter.getCount()) {
            return;
        }

        final PhotoViewerFragment viewer = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, position);
        if (viewer != null) {
            viewer.setCaptionVisible(show, animate);
        }
    }
    
    /**
     * Builds each page on demand from parallel resource arrays. It also keeps a weak reference per
     * position, so onOptionsItemSelected can update live fragments without keeping destroyed ones
     * in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keyed by page index; destroyItem clears an entry but does not remove it, so a lookup can
         * return a reference whose get() is null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(final int position) {
            Fragment result = null;
            Resources res = getResources();
            if (res != null) {
                // The three arrays are read at the same index, so the titles and captions arrays
                // must be at least as long as the files array.
                String[] files = res.getStringArray(R.array.Gallery121015_photo_files);
                String[] titles = res.getStringArray(R.array.Gallery121015_photo_titles);
                String[] captions = res.getStringArray(R.array.Gallery121015_photo_captions);
                if (files != null && titles != null && captions != null) {
                    // Uses the same asset folder prefix as getPhotoPath and passes the current
                    // captionsShown, so a page built after a toggle matches the others.
                    result = PhotoViewerFragment.newInstance("Gallery121015/gallery_726917_337735_121015/" + files[position], titles[position], captions[position], captionsShown, imageCache);
                }
            }
            return result;
        }

        @Override
        public final int getCount() {
            Resources res = getResources();
            // Read from resources on every call; the pager size is the length of the photo file
            // array.
            return res.getStringArray(R.array.Gallery121015_photo_files).length;
        }

        @Override
        public final Object instantiateItem(final ViewGroup container, final int position) {
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                PhotoViewerFragment f = (PhotoViewerFragment)obj;
                // The weak reference for a position is replaced whenever a fragment is attached
                // there, so the map always points at the latest fragment for that page.
                WeakReference<Fragment> fragWeak = fragmentRefs.get(position);
                if (fragWeak != null) {
                    fragWeak.clear();
                }
                fragWeak = new WeakReference<Fragment>(f);
                fragmentRefs.put(position, fragWeak);
            }
            return obj;
        }

        @Override
        public final void destroyItem(final ViewGroup container, final int position, final Object object) {
            // Once the fragment's state is saved and the fragment is removed, its reference is
            // cleared, and the caption toggle skips that page until it is built again.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> fragRef = fragmentRefs.get(position);
            if (fragRef != null)
                fragRef.clear();
        }
    }

    /**
     * Returns a chooser that wraps an ACTION_SEND for "image/jpeg". Its stream extra is the
     * provider's content Uri followed by the asset path, so the receiving app reads the asset
     * through that provider. Returns null when sharing is off or the position has no photo.
     */
    private Intent createShareIntent(final int position) {
        Intent result = null;
        if (shareSupported) {
            Intent send = null;
            if (shareSupported) {
                send = new Intent(Intent.ACTION_SEND);
                send.setType("image/jpeg");
                String assetPath = getPhotoPath(position);
                if (assetPath != "") {
                    send.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev337735.app726917.provider.FileAssetProvider/" + assetPath));
                } else {
                    send = null;
                }
            }

            if (send != null) {
                result = Intent.createChooser(send, getString(R.string.share_using));
            }
        }
        return result;
    }

    /**
     * Returns the asset-relative path for position, or an empty string when position is out of
     * range (for example -1, or equal to the count) or when the array entry is blank.
     */
    private String getPhotoPath(final int position) {
        final String[] photoFiles = getResources().getStringArray(R.array.Gallery121015_photo_files);
        return (position >= 0 && position < photoFiles.length && !photoFiles[position].isEmpty()) ? ("Gallery121015/gallery_726917_337735_121015/" + photoFiles[position]) : "";
    }

    /**
     * There are two routes. From API 9 on, or when IntentFallbacks forces it, the photo is
     * exported, matched to a MediaStore row (one is inserted if needed), and offered through an
     * ACTION_ATTACH_DATA chooser. If no activity can handle that chooser, IntentFallbacks either
     * shows its fallback or the asset is written straight to WallpaperManager. Before API 9, only
     * the direct write is used.
     */
    private void setAsWallpaper(final int position) {
        if (!wallpaperSupported) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || IntentFallbacks.forceSetAsChooser()) {
            if (wallpaperSupported) {
                String assetPath = getPhotoPath(position);
                if (assetPath != "") {
                    // Here wallpaperSupported is passed as isWallpaper, and it is true because of
                    // the check above, so the export is always named "wallpaper" plus the asset's
                    // extension.
                    Uri fileUri = exportPhotoToGallery(position, wallpaperSupported);
                    File file = new File(fileUri.getPath());
                    String filePath = file.getAbsolutePath();
                    ContentResolver cr = getContentResolver();
                    // Looks up the exported file by its absolute path, so the existing MediaStore
                    // row is reused when the scanner has already indexed it.
                    Cursor c = cr.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] {
                            MediaStore.Images.Media._ID
                        },
                        MediaStore.Images.Media.DATA + "=? ",
                        new String[] {
                            filePath
                        }, null);
                    Uri imageFileUri = null;
                    if (c != null && c.moveToFirst()) {
                        int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
                        imageFileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
    
                    } else if (file.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        imageFileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (c != null) {
                        c.close();
                    }
                    if (imageFileUri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(imageFileUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // The chooser runs with FLAG_ACTIVITY_NEW_TASK.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    
                        // The event is recorded twice: once with the asset path and once without
                        // it.
                        Analytics.trackEvent("Photo", "Set picture as", assetPath);
                        Analytics.trackEvent("Photo", "Set picture as");
                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e) {
                            if (IntentFallbacks.hasFallback()) {
                                IntentFallbacks.showFallback(this);
                            } else {
                                try {
                                    if (assetPath != "") {
                                        try {
                                            // Set before setStream because the wallpaper-changed
                                            // broadcast from this write is what reports success.
                                            wallpaperPending = true;
                                            InputStream inputStream = getResources().getAssets().open(assetPath);
                                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                            try {
                                                wallpaperManager.setStream(inputStream);
                                            } finally {
                                                inputStream.close();
                                            }
                                            Analytics.trackEvent("Photo", "Set as wallpaper", assetPath);
                                            Analytics.trackEvent("Photo", "Set as wallpaper");
                                        } catch (IOException e1) {
                                            // Reset on failure, so a later wallpaper change made
                                            // by something else does not show a false success
                                            // toast.
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException e1) {
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Pre-API 9 route: the asset stream goes straight to WallpaperManager, with the same
            // pending flag and error handling as the fallback above.
            String assetPath = getPhotoPath(position);
            if (assetPath != "") {
                try {
                    wallpaperPending = true;
                    InputStream inputStream = getResources().getAssets().open(assetPath);
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    try {
                        wallpaperManager.setStream(inputStream);
                    } finally {
                        inputStream.close();
                    }
                    Analytics.trackEvent("Photo", "Set as wallpaper", assetPath);
                    Analytics.trackEvent("Photo", "Set as wallpaper");
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Writing to shared storage is needed before the photo can be exported. If the permission is
     * already granted, the current page is set at once. If a rationale should be shown, a dialog
     * appears first and only its OK button sends the request. Otherwise the request is sent
     * directly. In every case the request code is 2, which onRequestPermissionsResult matches;
     * Cancel does nothing.
     */
    private void requestStoragePermission() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            setAsWallpaper(viewPager.getCurrentItem());
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            String rationale = getString(R.string.file_save_permission_request);
            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            ActivityCompat.requestPermissions(Gallery121015_Content.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                            break;
                        case DialogInterface.BUTTON_NEUTRAL:
                        default:
                            break;
                    }
                }
            };
            new android.support.v7.app.AlertDialog.Builder(this).setMessage(rationale).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener).create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        }
    }

    /**
     * Reacts to every wallpaper change while the activity is registered, but shows the success
     * toast only if this activity started a direct write.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }

    }
    
    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected final String getActivityType() {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery121015_activity_title);
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public final void onPageScrollStateChanged(final int newState) {
    }

    @Override
    protected final boolean isContentActivity() {
        return true;
    }

    /**
     * Swaps each unpinned detail theme for its pinned version, whether it has a background image
     * or not; any other theme is returned unchanged.
     */
    @Override
    public final int getThemeResId() {
        int currentTheme = super.getThemeResId();
        if (currentTheme == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            currentTheme = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (currentTheme == R.style.DetailOverrides_UnpinnedNoImage) {
            currentTheme = R.style.DetailOverrides_PinnedNoImage;
        }
        return currentTheme;
    }

    @Override
    protected final boolean isFeatureEnabled() {
        return sPreferenceHelper.isEnabled(this, "none");
    }

    /**
     * While the user drags, the current page and the one coming into view both get the current
     * caption state without animation; position+1 past the end is ignored by
     * updateFragmentCaptions.
     */
    @Override
    public final void onPageScrolled(final int position, final float offset, final int offsetPixels) {
        updateFragmentCaptions(position, captionsShown, false);
        updateFragmentCaptions(position + 1, captionsShown, false);
    }

    @Override
    public final void onPageSelected(final int position) {
        viewPager.cachedImageView = null;
        updateFragmentCaptions(position, captionsShown, false);
    }

    /**
     * Copies the asset through an 8192-byte buffer until read returns -1. Errors are logged and
     * rethrown, so exportPhotoToGallery can delete the partial file. Both streams are closed in
     * the finally block.
     */
    private static void copyAssetToFile(final AssetFileDescriptor fileData,
            final File file) throws IOException {
        InputStream inStream = null;
        OutputStream outStream = null;
        try {
            byte[] buf = new byte[8192];
            inStream = new BufferedInputStream(fileData.createInputStream());
            outStream = new BufferedOutputStream(new FileOutputStream(file));
            int len = 0;
            while ((len = inStream.read(buf)) != -1) {
                outStream.write(buf, 0, len);
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * The caption state is restored before the adapter exists, so the first pages are built with
     * the right visibility. The receiver is registered here and released in onDestroy.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActivityTitle(R.string.Gallery121015_activity_title);

        if (savedInstanceState != null) {
            // Defaults to true when the bundle has no "CaptionState" key.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsShown = captionsDefault;
        }

        imageCache = BitmapCache.getInstance(this);

        final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = (PhotoViewPager) findViewById(R.id.pager);
        // A 16dp page gap converted to pixels; for example, at a density of 2.0 this gives 32 px.
        int pageMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        if (restoreIndexFromIntent) {
            int imageIndex = -1;
            final Bundle extras = getIntent().getExtras();
            if (extras != null) {
                imageIndex = extras.getInt("index_position", -1);
            }
            // -1 means no index was given, so the pager stays on page 0; otherwise it jumps to
            // that page without animation.
            if (imageIndex != -1) {
                viewPager.setCurrentItem(imageIndex, false);
            }
        }

        AdBannerLoader.loadBanner(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
    }

    /**
     * The group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share. Group
     * 2 is consumed with no action, and any other group goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        final int position = viewPager.getCurrentItem();
        if (position == -1) {
            return super.onContextItemSelected(item);
        }
        boolean result = false;
        switch (item.getGroupId()) {
            case 3:
                if (shareSupported) {
                    Intent send = createShareIntent(position);
                    if (send != null) {
                        startActivity(send);
                    }
                }
                result = true;
                break;

            case 1:
                if (wallpaperSupported) {
                    requestStoragePermission();
                }
                result = true;
                break;

            case 2:
                result = true;
                break;

            default:
                result = super.onContextItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // The item id and order are 0 for both entries, so onContextItemSelected tells them apart
        // only by group id.
        if (wallpaperSupported) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareSupported) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * Inflates the menu, removes the captions and wallpaper items when their flags are off, then
     * adds a share item that is always shown in the action bar with the share icon.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (captionsDefault == false) {
                menu.removeItem(R.id.captions);
            }
            if (wallpaperSupported == false) {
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
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // Flips the shared flag, animates the change on the visible page, and updates every
            // other live page without animation. Pages that do not exist yet get the new state
            // when getItem builds them.
            case R.id.captions:
                captionsShown = !captionsShown;
                int currentIndex = viewPager.getCurrentItem();
                updateFragmentCaptions(currentIndex, captionsShown, true);
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    WeakReference<Fragment> fragmentWeakReference = pagerAdapter.fragmentRefs.get(i);
                    Fragment fragment = null;
                    if (fragmentWeakReference != null) {
                        fragment = fragmentWeakReference.get();
                    }
                    if (i != currentIndex && fragment != null) {
                        ((PhotoViewerFragment)fragment).setCaptionVisible(captionsShown, false);
                    }
                }
                result = true;
                break;
            case R.id.set_as_wallpaper:
                requestStoragePermission();
                result = true;
                break;
            case R.id.share:
                Intent send = createShareIntent(viewPager.getCurrentItem());
                // Opens the share chooser for the current page.
                startActivity(send);
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The caption flag is saved under "CaptionState", the same key that onCreate and
     * onRestoreInstanceState read.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("CaptionState", captionsShown);
        }
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Read before the superclass restores view state; like onCreate, it defaults to true.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Request code 2 comes only from requestStoragePermission. An empty grantResults array, which
     * is given when the request is interrupted, counts as a denial and nothing happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(viewPager.getCurrentItem());
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
