/*
 * Shows packaged image assets as a grid of thumbnails and lets the user open, share or set one as
 * wallpaper. Tapping a thumbnail starts a content activity with the tapped position. A long press
 * opens a context menu that encodes the action in the group id and the position in the item id.
 * The wallpaper action first checks the storage permission, then calls setPhotoAs, which either
 * streams the asset straight to WallpaperManager or copies it into the public Pictures folder and
 * offers a "set as" chooser. A receiver for wallpaper-changed broadcasts shows a success toast
 * only while wallpaperPending is set.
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

public class Gallery121017 extends MivorioActivity {

  /**
   * Static, so every instance of this activity shares one helper; it is read only by
   * isFeatureEnabled.
   */
  private static PreferenceHelper preferenceHelper = new PreferenceHelper();
  /**
   * Remembers which photo the wallpaper action was for, because onRequestPermissionsResult
   * receives only the request code and must call setPhotoAs with this index later.
   */
  private int pendingItemId;
  private int pendingIndex = -1;
  /**
   * Computed once when the activity object is built; it controls the menu item, the handler in
   * onContextItemSelected and setPhotoAs.
   */
  private boolean wallpaperEnabled = !DeviceCompat.isWallpaperUnsupported();
  private boolean shareEnabled = true;
  /**
   * Set just before a wallpaper write and cleared on an IOException or once the receiver has shown
   * its toast, so only wallpaper changes made here produce a success message.
   */
  private boolean wallpaperPending = false;
  /**
   * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
   */
  private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
  /**
   * Set in onCreate before the adapter exists; each holder reads it in its constructor, so holders
   * created before onCreate sets it would get 0×0 thumbnails.
   */
  private int thumbSize = 0;
  private int columnCount = 0;
  /**
   * Value 1 selects a grid plus spacing decoration; any other value falls back to a linear list.
   */
  private int layoutType = 1;
  protected RecyclerView recyclerView;
  protected RecyclerView.LayoutManager layoutManager;
  GalleryAdapter adapter;
  int selectedIndex = -1;
  /**
   * Request code 2, which must match the case handled in onRequestPermissionsResult.
   */
  int storagePermissionRequest;

  /**
   * Supplies one square thumbnail per entry of the photo index string array and loads each through
   * the shared bitmap cache.
   */
  public final class GalleryAdapter extends RecyclerView.Adapter {
    private Context context;
    private final LayoutInflater inflater;
    int fileArrayId = R.array.Gallery121017_photo_index_files;
    /**
     * Field initializers run in order, so the resources are fetched before fileNames reads the
     * array from them; this uses the outer activity's resources.
     */
    Resources resources = getResources();
    String[] fileNames  = resources.getStringArray(fileArrayId);
    private BitmapCache imageCache = null;

    public GalleryAdapter(Context context) {
      this.context = context;
      this.inflater = LayoutInflater.from(context);
      imageCache = BitmapCache.getInstance(context);
    }

    @Override
    public final int getItemCount() {
      return fileNames.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int index) {
      ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
      if(thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
        // The asset path serves as both the cache key and the view tag.
        String assetFilePath = "Gallery121017/gallery_726917_337735_121017/"+ fileNames[index];
        final ImageLoadTask task = new ImageLoadTask(thumbnailHolder.thumbnail, assetFilePath);
        // If the cache returns a drawable at once, it is shown and the tag cleared; a null result
        // leaves the tag set to the path and the image to the task.
        thumbnailHolder.thumbnail.setTag(assetFilePath);
        BitmapDrawable drawable = imageCache.getDrawable(assetFilePath, task);

        if (drawable != null) {
          thumbnailHolder.thumbnail.setImageDrawable(drawable);
          thumbnailHolder.thumbnail.setTag(null);
        }
      }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
      View view = LayoutInflater.from(viewGroup.getContext())
              .inflate(R.layout.index_grid_entry, viewGroup, false);
      return new ThumbnailHolder(view);
    }

    /**
     * A holder registers the context menu listener only when wallpaper or share is enabled, so a
     * long press never opens an empty menu.
     */
    public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
      ImageView thumbnail = null;

      public ThumbnailHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        if(wallpaperEnabled || shareEnabled) itemView.setOnCreateContextMenuListener(this);
        thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);

        if (thumbnail != null) {
          // Both dimensions use thumbSize, so with 4 columns on a 1000-pixel-wide screen each cell
          // is 250×250.
          LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                  thumbSize, thumbSize);
          thumbnail.setLayoutParams(layoutParams);
        }
      }

      @Override
      public final void onClick(View view) {
       // getAdapterPosition can return NO_POSITION (-1) while the item is being removed; the value
       // is passed on unchanged.
       final  int position = getAdapterPosition();
        try {
          // The target activity is resolved by name at click time; if the class is absent the
          // exception is swallowed and the click does nothing.
          Class activityClass = Class.forName("com.mivorio.dev337735.app726917.Gallery121017_Content");
          Intent intent = new Intent(Gallery121017.this, activityClass);
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          intent.putExtra("index_position", position);

          IntentLauncher.launch(Gallery121017.this, intent);
        }
        catch (ClassNotFoundException e) {
        }
      }

      @Override
      public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The position travels as the menu item id and the group id picks the action (1 wallpaper,
        // 3 share); onContextItemSelected decodes both.
        int position = getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if(wallpaperEnabled)
          menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
        if(shareEnabled)
          menu.add(3, position, 0, R.string.photo_context_menu_share);
      }
    }
  }//END OF THE ADAPTER CLASS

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
    return getString(R.string.Gallery121017_activity_title);
  }

  @Override
  protected final boolean isFeatureEnabled() {
    return preferenceHelper.isEnabled(this, "none");
  }

  @Override
  protected final void setContentLayout() {
    setContentView(R.layout.photo_index_main);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    // The group id selects the action; the item id is the adapter position set in
    // onCreateContextMenu.
    int group = item.getGroupId();
    boolean result = true;

    int index = item.getItemId();
    // A NO_POSITION (-1) item id means no valid photo, so the menu event goes to the superclass.
    if(index != RecyclerView.NO_POSITION) {
      switch(group) {
        case 1:
          if(wallpaperEnabled) {
            storagePermissionRequest = 2;
            // Stored before any permission request because the result arrives asynchronously and
            // needs the index.
            pendingItemId = index;
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
              // When a rationale is due, a dialog explains it first; OK issues the request, while
              // Cancel drops the wallpaper action entirely.
              if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);

                DialogInterface.OnClickListener buttonHandler = new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int whichButton) {
                    switch (whichButton) {
                      case DialogInterface.BUTTON_POSITIVE:
                        ActivityCompat.requestPermissions(Gallery121017.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequest);
                        break;
                      case DialogInterface.BUTTON_NEGATIVE:
                        // Do nothing
                        break;
                    }
                  }
                };

                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, buttonHandler).setNegativeButton(android.R.string.cancel, buttonHandler).create().show();
              }
              else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequest);
              }
            }
            else {
              // With the permission already granted, the photo is set directly and no callback is
              // involved.
              setPhotoAs(pendingItemId);
            }
          } //END OF CHECKING IF WALLPAPER OPTION IS ENABLED
          break;

        case 2:
          //Nothing is implemented currently
          break;

        case 3:
          if(shareEnabled) {
            Intent shareIntent = null;
            if(shareEnabled) {
              shareIntent = new Intent(Intent.ACTION_SEND);
              shareIntent.setType("image/jpeg");

              // getAssetPath reads the photo_files array; an empty entry yields an empty path, and
              // then the share intent is discarded and nothing starts.
              String imagePath = getAssetPath(index);
              if(imagePath != "") {
                // The stream Uri is the provider authority followed by the asset-relative path, so
                // the receiving app reads the file through that content provider.
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev337735.app726917.provider.FileAssetProvider/" + imagePath));
                String shareTitle = getString(R.string.share_using);
                // The chooser wraps the send intent so the user picks the receiving app with the
                // shared title.
                shareIntent = Intent.createChooser(shareIntent, shareTitle);
              }
              else {
                shareIntent = null;
              }
            }
            else {
              shareIntent = null;
            }

            if(shareIntent != null) {
              startActivity(shareIntent);
            }
          }
          break;

        default:
          result = super.onContextItemSelected(item);
          break;
      }
    }
    else {
      result = super.onContextItemSelected(item);
    }
    return result;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Registered before the grid is built so wallpaper changes are caught for the activity's whole
    // lifetime.
    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    registerReceiver(wallpaperReceiver, filter);

    setActivityTitle(R.string.Gallery121017_activity_title);

    recyclerView = (RecyclerView) findViewById(R.id.recycler);
    if (recyclerView != null) {
      //let's deal with the thumbs dimens, etc
      Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      // Column count is rounded up and the size recomputed to fill the width: 1000×1920 gives
      // min(333,640)=333, 1000/333=3, but 3.003>3 so 4 columns and thumbSize 1000/4=250; 1080×1920
      // gives 360, exactly 3 columns, size 360.
      thumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
      columnCount = display.getWidth() / thumbSize;

      double exactColumnCount = (double) display.getWidth() / thumbSize;

      if (columnCount < exactColumnCount) {
        columnCount++;
      }

      thumbSize = display.getWidth() / columnCount;
      // Item views are all the same fixed square, so the list size does not depend on content.
      recyclerView.setHasFixedSize(true);

      //set the layout manager
      switch (layoutType) {
        case 1:
          layoutManager = new GridLayoutManager(this, columnCount);
          break;
        case 0:
          layoutManager = new LinearLayoutManager(this);
          break;
        default:
          layoutManager = new LinearLayoutManager(this);
      } //END OF THE SWITCH STATEMENT

      recyclerView.setLayoutManager(layoutManager);

      // The adapter is created only after thumbSize and columnCount are final, because its holders
      // read thumbSize.
      adapter = new GalleryAdapter(this);

      if(layoutType == 1) {
        // Spacing decoration is added only for the grid layout.
        recyclerView.addItemDecoration(new GridSpacingDecoration(this));
      }

      recyclerView.setAdapter(adapter);
    }

    //go ahead and load the ads onto the view
    AdBannerLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Unregistering here matches the registration in onCreate.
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
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Code 2 comes from the wallpaper menu action; only one permission is requested, so only the
    // first result is checked, and a denial or empty result (a cancelled request) does nothing.
    switch (requestCode) {
      case 2:
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          setPhotoAs(pendingItemId);
        }
        break;

      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
   * Maps a menu position to an asset path under the gallery folder, or returns an empty string
   * when the array entry is empty.
   */
  private String getAssetPath(int index) {
    String assetPath = "";

    String basePath = "Gallery121017" + "/" + "gallery_726917_337735_121017" + "/";

    String imgFiles[] = getResources().getStringArray(R.array.Gallery121017_photo_files);
    String imgFile = imgFiles[index];
    if(!imgFile.isEmpty()) {
      assetPath = basePath + imgFile;
    }

    return assetPath;
  }

  private Uri saveToPictures(int index, boolean forWallpaper) {
    Uri outUri = null;

    String assetPath = getAssetPath(index);
    if(assetPath != "") {
      File outputLocation = null;
      // The asset path is parsed as a relative Uri only to take its last segment, e.g.
      // "a/b/photo.jpg" gives "photo.jpg".
      Uri assetUri = Uri.parse(assetPath);
      if (assetUri != null) {
        String fileName = assetUri.getLastPathSegment();
        String baseFileName = fileName;
        // The extension keeps its dot, so "photo.jpg" yields ".jpg".
        String extension = fileName.substring(fileName.lastIndexOf("."));

        if (forWallpaper) {
          // A wallpaper copy is always named "wallpaper", while other copies keep the
          // asset's own file name.
          if (fileName != null && !"".equals(fileName)) {
            extension = fileName.substring(fileName.lastIndexOf("."));
            baseFileName = "wallpaper";
          }
          else {
            baseFileName = "wallpaper";
            extension = ".jpg";
          }
        }
        else if (fileName == null || "".equals(fileName)) {
          baseFileName = "image";
          extension = ".jpg";
        }

        File outputDir;
        // From FROYO on, the platform's public Pictures directory is used; older releases build
        // the same location from the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          outputDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Meliodas Art Wallpaper");
        } else {
          outputDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Meliodas Art Wallpaper");
        }

        if (!outputDir.exists()) {
          outputDir.mkdirs();
        }

        String folderPath = outputDir.getAbsolutePath();
        String outFilePath = null;
        if (folderPath != null) {
          outFilePath = uniqueFilePath(folderPath, baseFileName, extension);
        }

        if (outFilePath != null) {
          outUri = Uri.parse(outFilePath);
          if (outUri != null) {
            outputLocation = new File(outUri.getPath());
          }
        }

        if (outputLocation != null) {
          try {
            AssetManager assetManager = getResources().getAssets();
            // openFd needs the asset stored uncompressed in the package. Otherwise it throws an
            // IOException, which is logged and reported here.
            AssetFileDescriptor assetFileDescriptor = assetManager.openFd(assetPath);
            copyAsset(assetFileDescriptor, outputLocation);
            // The media scan broadcast adds the new file to MediaStore, which setPhotoAs queries
            // for a content Uri.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outUri);
            sendBroadcast(mediaScanIntent);
          } catch (IOException exception) {
            exception.printStackTrace();
            // The partial copy is removed, so setPhotoAs finds no file to offer.
            outputLocation.delete();
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
    }

    return outUri;
  }

  /**
   * Sets the photo at a position as wallpaper, either by streaming the asset to WallpaperManager
   * or by offering a "set as" chooser for a saved copy.
   */
  private void setPhotoAs(int position) {
    if (wallpaperEnabled) {
      // Before GINGERBREAD, and unless the fallback helper forces the chooser, the asset is
      // streamed straight into WallpaperManager.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !IntentFallbacks.forceSetAsChooser()) {
        String assetPath = getAssetPath(position);
        if(assetPath != "") {
          try {
            // The flag is raised before setStream so the resulting wallpaper-changed broadcast
            // finds it set and shows the toast.
            wallpaperPending = true;
            InputStream assetInputStream = getResources().getAssets().open(assetPath);
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
            try {
              wallpaperManager.setStream(assetInputStream);
            } finally {
              assetInputStream.close();
            }
            Analytics.trackEvent("Photo", "Set as wallpaper", assetPath);
            // Two events are logged: one with the asset path and one without.
            Analytics.trackEvent("Photo", "Set as wallpaper");

          } catch (IOException exception) {
            wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      } else if (wallpaperEnabled) {
        Intent intent = null;

        String assetPath = getAssetPath(position);
        if(assetPath != "") {
          // wallpaperEnabled is true on this path, so the copy is named "wallpaper", then
          // "wallpaper1" and so on.
          Uri outUri = saveToPictures(position, wallpaperEnabled);

          //now get the content Uri for this file
          final File imageFile = new File(outUri.getPath());
          String path = imageFile.getAbsolutePath();
          Uri contentUri = null;

          // Looks up the saved file in MediaStore by its DATA path; the scan started in
          // saveToPictures may not have finished yet.
          Cursor cursor = getContentResolver().query(
                  MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                  new String[] { MediaStore.Images.ImageColumns._ID },
                  MediaStore.Images.ImageColumns.DATA + "=? ",
                  new String[] { path }, null);

          if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
          }
          else if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
          }
          if (cursor != null) {
            cursor.close();
          }

          if (contentUri != null) {
            String filetype = "image/*";
            // ATTACH_DATA with an image type lets other apps offer their "set as" targets;
            // NEW_TASK is added to the chooser intent.
            intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(contentUri, filetype);
            intent.putExtra("mimeType", filetype);
            String setAsDialogTitle = getString(R.string.set_as_chooser_title);
            intent = Intent.createChooser(intent, setAsDialogTitle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Analytics.trackEvent("Photo", "Set picture as", assetPath);
            Analytics.trackEvent("Photo", "Set picture as");

            try {
              startActivity(intent);
            } catch (ActivityNotFoundException exception) {
              // With no activity to handle the chooser, the fallback helper is used if it has one;
              // otherwise the asset is streamed to WallpaperManager as on old releases.
              if (IntentFallbacks.hasFallback()) {
                IntentFallbacks.showFallback(this);
              } else {
                try {
                  if(assetPath != "") {
                    try {
                      wallpaperPending = true;
                      InputStream assetInputStream = getResources().getAssets().open(assetPath);
                      WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                      try {
                        wallpaperManager.setStream(assetInputStream);
                      } finally {
                        assetInputStream.close();
                      }
                      Analytics.trackEvent("Photo", "Set as wallpaper", assetPath);
                      Analytics.trackEvent("Photo", "Set as wallpaper");

                    } catch (IOException exception1) {
                      wallpaperPending = false;
                      Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                  }
                }
                catch (NullPointerException exception1) {
                }
              }
            }
          }
        }
      }
    }
  }

  //this function makes sure we do not overwrite any already existing files.
  private static String uniqueFilePath(String folderPath, String baseFileName, String extension) {
    File file;
    String nameWithExtension;
    int seqNo = 0;

    nameWithExtension = baseFileName + extension;
    file = new File(folderPath, nameWithExtension);
    while (file.exists()) {
      seqNo++;
      nameWithExtension = baseFileName + seqNo + extension;
      file = new File(folderPath, nameWithExtension);
    }

    return "file://" + folderPath + File.separator + nameWithExtension;
  }

  private static void copyAsset(AssetFileDescriptor assetFileDescriptor, File outputLocation)
          throws IOException {
    // Copies in 8 KB chunks until read returns -1; both streams are closed in finally, and
    // IOExceptions are logged and rethrown so saveToPictures can delete the partial file.
    byte[] buffer = new byte[8192];
    BufferedInputStream input = null;
    BufferedOutputStream output = null;

    try {
      input = new BufferedInputStream(assetFileDescriptor.createInputStream());
      output = new BufferedOutputStream(new FileOutputStream(outputLocation));
      int read;

      while ((read = input.read(buffer)) != -1) {
        output.write(buffer, 0, read);
      }
    } catch (IOException exception) {
      exception.printStackTrace();
      throw exception;
    } finally {
      try {
        if (input != null) {
          input.close();
        }

        if (output != null) {
          output.close();
        }
      } catch (IOException exception) {
        exception.printStackTrace();
        throw exception;
      }
    }
  }

  /**
   * Listens for system wallpaper-changed broadcasts while the activity is alive.
   */
  private final class WallpaperReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
      // Changes not started here leave the flag false and are ignored; clearing it means one
      // success toast per request.
      if (wallpaperPending) {
        CharSequence successMessage = context.getText(R.string.wallpaper_set_successfully);
        Toast.makeText(context, successMessage, Toast.LENGTH_LONG).show();

        wallpaperPending = false;
      }
    }
  } //END OF THE RECEIVER CLASS
}
