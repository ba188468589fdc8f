/*
 * Shows a grid of asset photo thumbnails and lets the user open one, set it as wallpaper or share
 * it. onCreate sizes square cells from the display, builds the grid and adapter, and registers a
 * wallpaper-change receiver that onDestroy removes. Each context-menu item carries its action in
 * the group id and the adapter position in the item id. Setting a wallpaper needs write-storage
 * permission, with selectedPosition keeping the photo across the request; setAsWallpaper copies
 * the asset to Pictures and offers its MediaStore URI to a chooser, or else writes the asset
 * straight to WallpaperManager, where wallpaperPending lets the receiver toast success.
 */
package com.mivorio.dev337735.app726917;

import android.Manifest;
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
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery121015 extends MivorioActivity {

    /**
     * Static, so one helper serves every instance; isFeatureEnabled asks it with the key "none".
     */
    private static MivorioActivity.PreferenceHelper helper = new MivorioActivity.PreferenceHelper();

    /**
     * Stays null if the layout has no R.id.recycler, in which case onCreate skips all grid setup.
     */
    protected RecyclerView recyclerView;
    /**
     * Request code read by the rationale dialog's OK button; set to 2 just before, matching the
     * case handled in onRequestPermissionsResult.
     */
    int storagePermissionRequestCode;

    @Override
    protected final boolean isContentActivity() {
        return false;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityType() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery121015_activity_title);
    }

    @Override
    protected final boolean isFeatureEnabled() {
        return helper.isEnabled(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The item id is the adapter position set in onCreateContextMenu and the group id is the
     * action: 1 sets the wallpaper, 3 shares, 2 does nothing. Any other group, or an item id of
     * NO_POSITION, goes to the superclass; otherwise the result is true.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;
        final int itemId = item.getItemId();

        if (itemId != RecyclerView.NO_POSITION) {
            final int groupId = item.getGroupId();

            switch (groupId) {
                case 1:
                    // Set the selected photo as the wallpaper
                    if (canSetWallpaper) {
                        // Stored with the position so onRequestPermissionsResult can finish the
                        // job for the same photo once the asynchronous grant arrives.
                        storagePermissionRequestCode = 2;
                        selectedPosition = itemId;

                        // setAsWallpaper writes a copy to external storage, so the permission is
                        // checked first; only when it is already granted does the wallpaper path
                        // run at once.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {

                            // When the user has refused before, a dialog explains the need and
                            // only its OK button asks again; Cancel leaves the request unmade and
                            // nothing further happens.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String permissionReason = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery121015.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        storagePermissionRequestCode);
                                                break;

                                            case DialogInterface.BUTTON_NEGATIVE:
                                            default:
                                                break;
                                        }
                                    }
                                };
                                android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(this);
                                dialog.setMessage(permissionReason).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            setAsWallpaper(itemId);
                        }
                    }
                    break;

                case 2:
                    break;

                case 3:
                    // Share photo
                    if (canShare) {
                        // Stays null when the position has no asset file, so no chooser is
                        // started.
                        Intent shareIntent = null;

                        if (canShare) {
                            // Sends the photo as a JPEG stream through a content URI built from
                            // the provider authority plus the asset path, wrapped in a chooser
                            // titled by R.string.share_using.
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("image/jpeg");
                            String assetPath = getAssetPath(itemId);

                            if (assetPath != "") {
                                sendIntent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.mivorio.dev337735.app726917.provider.FileAssetProvider/" + assetPath));
                                shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                            }
                        }

                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }

                    break;

                default:
                    result = super.onContextItemSelected(item);
                    break;
            }
        } else {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    /**
     * 1 selects a grid with spacing decoration; 0 or any other value selects a single-column
     * linear list.
     */
    private int layoutType = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get notified when the wallpaper changes
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        setActivityTitle(R.string.Gallery121015_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Cells are sized so whole cells fill the width exactly: start from a third of the
            // shorter side, count columns, add one if the width leaves a remainder, then split the
            // width evenly. For 1080x1920, min(360, 640)=360 gives 3 columns of 360. For
            // 1920x1080, 360 gives 1920/360=5 with a remainder, so 6 columns of 1920/6=320.
            thumbnailSize = Math.min((display.getWidth() / 3), (display.getHeight() / 3));
            columnCount = display.getWidth() / thumbnailSize;

            // Compares the integer column count with the exact quotient, so this is true whenever
            // the width is not a multiple of the cell size.
            if (columnCount < (double) display.getWidth() / thumbnailSize) {
                ++columnCount;
            }

            thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;

                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;

                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // Holders read thumbnailSize when created, and the value is final by this point.
            adapter = new PhotoAdapter(this);

            if (layoutType == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }

            recyclerView.setAdapter(adapter);
        }

        // Runs whether or not the grid was found.
        AdBannerLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // stop listening for the wallpaper changing
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    setAsWallpaper(selectedPosition);
                }
            }
            break;

            default:
                super.onRequestPermissionsResult(requestCode,permissions,grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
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
     * On Gingerbread and later, or when IntentFallbacks forces it, the asset is copied out and
     * offered through an ACTION_ATTACH_DATA chooser; on older releases it is written straight to
     * WallpaperManager. Nothing happens when canSetWallpaper is false or the position has no asset
     * file.
     */
    private void setAsWallpaper(int position) {
        if (canSetWallpaper) {
            final String assetPath = getAssetPath(position);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || IntentFallbacks.forceSetAsChooser()) {
                if (canSetWallpaper) {
                    if (assetPath != "") {
                        Uri wallpaperFileUri;
                        boolean hasFileUri;

                        // The copy is named "wallpaper" with a free numeric suffix, such as
                        // wallpaper.jpg then wallpaper1.jpg; the path of its file URI is the
                        // absolute path matched against MediaStore below.
                        wallpaperFileUri = copyToPictures(position, canSetWallpaper);
                        File wallpaperFile = new File(wallpaperFileUri.getPath());
                        String absoluteFilePath = wallpaperFile.getAbsolutePath();
                        String[] projection = { MediaStore.Images.Media._ID };

                        // Match on the file path
                        String selection = MediaStore.Images.Media.DATA + " = ?";
                        String[] selectionArgs = new String[] { absoluteFilePath };

                        // Query for the ID of the media matching the file path
                        Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        ContentResolver contentResolver = getContentResolver();
                        // Looks for an existing MediaStore row whose DATA column equals the copy's
                        // path, so the chooser gets a content URI rather than a file URI.
                        Cursor cursor = contentResolver.query(queryUri, projection, selection, selectionArgs, null);

                        if (cursor != null && cursor.moveToFirst()) {
                            // If there is already a file in the Media db, get its URI
                            int idIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
                            int id = cursor.getInt(idIndex);
                            wallpaperFileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                            hasFileUri = true;
                        } else if (wallpaperFile.exists()) {
                            // If the file exists, but was not already in the Media db, add it
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, absoluteFilePath);
                            wallpaperFileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            hasFileUri = true;
                        } else {
                            // With no MediaStore URI the chooser is skipped and the method ends.
                            hasFileUri = false;
                        }
                        // Closed after every branch, including the insert and no-file cases.
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (hasFileUri && wallpaperFileUri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(wallpaperFileUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            // Both events are logged before the launch, so they are counted even
                            // when the launch throws below.
                            Analytics.trackEvent("Photo", "Set picture as", assetPath);
                            Analytics.trackEvent("Photo", "Set picture as");
                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException ex) {
                                // If no activity is available that can handle the request, set the wallpaper manually
                                if (IntentFallbacks.hasFallback()) {
                                    IntentFallbacks.showFallback(this);
                                } else {
                                    try {
                                        // Set the wallpaper directly from the asset stream
                                        if (assetPath != "") {
                                            try {
                                                // Set before the write so WallpaperReceiver shows
                                                // the success toast on the wallpaper-changed
                                                // broadcast; an IOException clears it and shows the
                                                // failure toast instead. Only the direct-write paths
                                                // set it, so the chooser path ends with no success
                                                // toast.
                                                wallpaperPending = true;
                                                InputStream is = getResources().getAssets().open(assetPath);
                                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                                try {
                                                    wallpaperManager.setStream(is);
                                                } finally {
                                                    // Closed in finally so the asset stream is released
                                                    // even when setStream throws.
                                                    is.close();
                                                }

                                                Analytics.trackEvent("Photo", "Set as wallpaper", assetPath);
                                                Analytics.trackEvent("Photo", "Set as wallpaper");
                                            } catch (IOException e) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException ex2) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Set the wallpaper directly from the asset stream
                if (assetPath != "") {
                    try {
                        // Same direct write as the chooser fallback: the flag goes up before
                        // setStream and is cleared with a failure toast on IOException.
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(assetPath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            wallpaperManager.setStream(is);
                        } finally {
                            is.close();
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
    }

    PhotoAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;

    private Uri copyToPictures(int position, boolean forWallpaper) {
        final AssetManager assets = getResources().getAssets();
        Uri fileUri = null;

        String assetPath = getAssetPath(position);

        if (assetPath != "") {
            fileUri = Uri.parse(assetPath);

            if (fileUri != null) {
                String extension;
                String fileName = fileUri.getLastPathSegment();
                Uri pictureFileUri = null;
                File pictureFile = null;
                // The extension is everything from the last dot on, so "photo_03.jpg" gives ".jpg"
                // and a wallpaper copy is written as wallpaper.jpg.
                extension = fileName.substring(fileName.lastIndexOf("."));

                if (forWallpaper) {
                    if ((fileName != null) && !"".equals(fileName)) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        // Used only when the last path segment is empty.
                        extension = ".jpg";
                        fileName = "wallpaper";
                    }
                } else {
                    if ((fileName != null) && !"".equals(fileName)) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                    } else {
                        extension = ".jpg";
                        fileName = "image";
                    }
                }

                File savePath;

                // On Froyo and later the public Pictures directory comes from the platform API;
                // earlier releases build the same path under the external storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    savePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Meliodas Art Wallpaper");
                } else {
                    savePath = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Meliodas Art Wallpaper");
                }

                // mkdirs also creates missing parents; its result is not checked, so a failure
                // surfaces as an IOException when the copy opens its output file.
                if (!savePath.exists()) {
                    savePath.mkdirs();
                }

                String pathString = savePath.getAbsolutePath();

                if (pathString != null) {
                    pathString = uniqueFileUri(pathString, fileName, extension);
                }

                if (pathString != null) {
                    pictureFileUri = Uri.parse(pathString);
                }

                if (pictureFileUri != null) {
                    pictureFile = new File(pictureFileUri.getPath());
                }

                if (pictureFile != null) {
                    try {
                        // openFd works only on assets stored uncompressed in the package; for a
                        // compressed one it throws and the catch below runs.
                        copyAsset(assets.openFd(assetPath), pictureFile);
                        // Asks the media scanner to index the new file so other gallery apps can
                        // see it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, pictureFileUri));
                    } catch (IOException e) {
                        // A failed copy is logged and reported, and its partial file removed. The
                        // URI is still returned; setAsWallpaper then finds no file and shows no
                        // chooser.
                        e.printStackTrace();
                        pictureFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                fileUri = pictureFileUri;
            }
        }

        return fileUri;
    }

    /**
     * Maps an adapter position to an asset path using R.array.Gallery121015_photo_files and
     * returns "" for an empty entry, which callers test for. The position must lie inside this
     * array, and it must list photos in the same order as the thumbnail array read by PhotoAdapter
     * for the right photo to be used.
     */
    private String getAssetPath(int position) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery121015_photo_files);
        String photoFile = photoFiles[position];
        String assetPath = "";

        if (!photoFile.isEmpty()) {
            assetPath = "Gallery121015/gallery_726917_337735_121015/" + photoFile;
        }

        return assetPath;
    }

    private static String uniqueFileUri(final String dir, final String baseName, final String extension) {
        String name = baseName + extension;
        File file = new File(dir, name);
        int count = 0;

        while (file.exists()) {
            ++count;
            name = baseName + count + extension;
            file = new File(dir, name);
        }

        return "file://" + dir + File.separator + name;
    }

    /**
     * Streams the asset into destination through an 8 KB buffer until read returns -1, creating or
     * overwriting the file. Both streams are closed in finally, and any IOException from reading,
     * writing or closing is printed and rethrown to the caller.
     */
    private static void copyAsset(final AssetFileDescriptor asset, final File destination) throws IOException {
        BufferedOutputStream out = null;
        BufferedInputStream in = null;

        try {
            byte[] buffer = new byte[8 * 1024];

            in = new BufferedInputStream(asset.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destination));

            int count;

            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }

                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }

        }
    }

    /**
     * Edge of each square cell in pixels; 0 until onCreate computes it, then used by every
     * ThumbnailHolder.
     */
    private int thumbnailSize = 0;
    /**
     * Position awaiting the storage permission result, set in onContextItemSelected.
     */
    private int selectedPosition;
    int pendingIndex = -1;
    private int defaultIndex = -1;
    /**
     * Fixed when the instance is built; false hides the wallpaper menu entry and makes
     * setAsWallpaper do nothing.
     */
    private boolean canSetWallpaper = !DeviceCompat.isWallpaperUnsupported();
    /**
     * Never changed here; gates both the share menu entry and its handler.
     */
    private boolean canShare = true;
    /**
     * True only from the start of a direct WallpaperManager write until the next wallpaper-changed
     * broadcast or the write's failure.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; final so both calls use the same
     * object.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    private int columnCount = 0;

    /**
     * Toasts success only when this activity started a direct write, then clears the flag so later
     * wallpaper changes made elsewhere stay silent.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * One grid cell per entry of R.array.Gallery121015_photo_index_files, each image fetched
     * through the shared BitmapCache.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {
        private BitmapCache imageCache = null;
        int photoArrayId = R.array.Gallery121015_photo_index_files;
        private final LayoutInflater inflater;
        private Context context;
        String[] photoFiles;
        Resources resources = getResources();

        public PhotoAdapter(Context context) {
            photoFiles = resources.getStringArray(photoArrayId);
            this.context = context;
            inflater = LayoutInflater.from(context);
            imageCache = BitmapCache.getInstance(context);
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        /**
         * Builds the asset name from the file entry, tags the view with it and asks the cache for
         * the drawable, passing a load task for the miss case. On a hit the drawable is shown at
         * once and the tag cleared; on a miss the tag keeps the asset name.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;

            if ((thumbnailHolder != null) && (thumbnailHolder.thumbnail != null)) {
                String filename = photoFiles[position];
                String assetName = "Gallery121015/gallery_726917_337735_121015/" + filename;
                ImageLoadTask imageLoadTask = new ImageLoadTask(thumbnailHolder.thumbnail, assetName);

                thumbnailHolder.thumbnail.setTag(assetName);
                BitmapDrawable image = imageCache.getDrawable(assetName, imageLoadTask);

                if (image != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(image);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        /**
         * Every cell uses index_grid_entry, so viewType is not consulted.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view);
        }

        /**
         * A tap opens the photo's content screen and a long press builds the action menu.
         */
        public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            public ThumbnailHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);

                // With neither action enabled no context menu is attached, so a long press shows
                // nothing.
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Each thumbnail gets a square of thumbnailSize pixels, matching the column
                    // width computed in onCreate.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);

                    thumbnail.setLayoutParams(params);
                }
            }

            /*
             * (non-Javadoc)
             *
             * @see
             * android.view.View.OnClickListener#onClick(android.view.View)
             */
            @Override
            public void onClick(View v) {
                // May be NO_POSITION (-1) while the list is changing; it is passed on unchanged as
                // "index_position".
                int adapterPosition = getAdapterPosition();

                try {
                    String contentClass = "com.mivorio.dev337735.app726917.Gallery121015_Content";
                    // The content activity is looked up by name at runtime; if the class is absent
                    // the exception is swallowed and the tap does nothing. CLEAR_TOP clears any
                    // activities above an existing instance of it.
                    Class actualClass = Class.forName(contentClass);
                    Intent intent = new Intent(Gallery121015.this, actualClass);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", adapterPosition);
                    IntentLauncher.launch(Gallery121015.this, intent);
                } catch (ClassNotFoundException ex) {
                }
            }

            /*
             * (non-Javadoc)
             *
             * @see android.view.View.
             * OnCreateContextMenuListener#onCreateContextMenu
             * (android.view.ContextMenu, android.view.View, android.view.ContextMenu.ContextMenuInfo)
             */
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // Group ids 1 and 3 must match the cases in onContextItemSelected, and the item id
                // carries the position that method reads back.
                int adapterPosition = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (canSetWallpaper) {
                    menu.add(1, adapterPosition, 0, R.string.photo_context_menu_wallpaper);
                }

                if (canShare) {
                    menu.add(3, adapterPosition, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
