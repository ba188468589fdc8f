/*
 * Shows a grid of photos bundled in the app's assets, sized to the screen, and lets the user open
 * one, share it, or set it as wallpaper from a long-press context menu. onCreate computes the
 * thumbnail size and span count, builds the GalleryAdapter, which loads thumbnails through
 * BitmapCache, and registers a wallpaper-change receiver that onDestroy unregisters. Each context
 * menu item carries the adapter position as its item id and the action as its group id. The
 * wallpaper action first checks the write-storage permission and, if it must ask, resumes in
 * onRequestPermissionsResult under request code 2 using selectedPosition. setPhotoAsWallpaper
 * either streams the asset straight to WallpaperManager or copies it to the public Pictures folder
 * and offers an attach-data chooser.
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

public class Gallery121016 extends MivorioActivity {
    /**
     * Adapter position picked in the context menu, kept so the wallpaper action can be finished in
     * onRequestPermissionsResult after the permission dialog returns.
     */
    private int selectedPosition;

	/**
	 * Request code used by the rationale dialog's OK button; it is set to 2 just before the
	 * dialog, which is the case onRequestPermissionsResult handles.
	 */
	int pendingRequestCode;

	private static final PreferenceHelper preferenceHelper = new PreferenceHelper();
	int currentPosition = -1;

	private int lastIndex = -1;

	/**
	 * False on devices DeviceCompat reports as lacking wallpaper support; it gates the
	 * context-menu entry and both wallpaper paths.
	 */
	private boolean wallpaperEnabled = !DeviceCompat.isWallpaperUnsupported();
	private boolean shareEnabled = true;

    /**
     * Set just before a direct WallpaperManager write, so the receiver toasts only for changes
     * this activity made; cleared by the receiver or when the write fails.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Both stay 0 until onCreate computes them, and ItemViewHolder reads thumbnailSize for its
     * layout params, so holders must not be created earlier.
     */
    private int thumbnailSize = 0;
    private int spanCount = 0;
    /**
     * onCreate maps any value other than 0 or 1 to a list layout; only 1 also adds the grid
     * spacing decoration.
     */
    private int layoutType = 1; // 0 = list, 1 = grid

    protected RecyclerView recyclerView;
    GalleryAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Registered for ACTION_WALLPAPER_CHANGED in onCreate; it reacts only while wallpaperPending
     * is set, so the chooser path, which never sets the flag, shows no toast from here.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				// Reset so a later wallpaper change made elsewhere does not toast again.
				wallpaperPending = false;
			}
		}
	}


    private Uri copyPhotoToPictures(int position, boolean isWallpaper) {
		// get the filename
		String filePath = getAssetPath(position);
        File f = null;
		if (filePath != "") {
			Uri photoUri = Uri.parse(filePath);
			if (photoUri != null) {
				String fileName = photoUri.getLastPathSegment();

				String prefix = fileName;
				// The suffix is everything from the last dot, so "a.b.jpg" gives ".jpg".
				String suffix = fileName.substring(fileName.lastIndexOf("."));

				// Update the file name and suffix based on whether this is for
				// wallpaper or general image processing.
				if (isWallpaper) {
					if (fileName != null && !"".equals(fileName)) {
						suffix = fileName.substring(fileName.lastIndexOf("."));
						prefix = "wallpaper";
					} else {
						prefix = "wallpaper";
						suffix = ".jpg";
					}
				} else {
					if (fileName == null || "".equals(fileName)) {
						prefix = "image";
						suffix = ".jpg";
					}
				}

				// The file goes into a folder in the public Pictures directory.
				File saveDir = null;
				// getExternalStoragePublicDirectory exists from API 8; older releases build the
				// same Pictures path by hand under the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "Meliodas Art Wallpaper");
				}
				else {
					saveDir = new File((Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator
                    + "Meliodas Art Wallpaper"));
				}
				// Created on demand so the copy below has a parent directory.
				if (!saveDir.exists()) {
					saveDir.mkdirs();
				}

				String fileUrl = saveDir.getAbsolutePath();
				if (fileUrl != null) {
					fileUrl = buildUniqueFileUrl(fileUrl, prefix, suffix);
				}

				Uri destUri = null;
				if (fileUrl != null) {
					destUri = Uri.parse(fileUrl);
					if (destUri != null) {
						f = new File(destUri.getPath());
					}
				}
				if (f != null) {
					try {
						AssetFileDescriptor photoFd = getResources().getAssets().openFd(filePath);
						copyAsset(photoFd, f);

						// Let the media scanner pick up the new file.
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri);
						sendBroadcast(intent);

					} catch (IOException e) {
						e.printStackTrace();
						// The partial copy is removed, so setPhotoAsWallpaper finds no file to offer.
						f.delete();
						Toast.makeText(Gallery121016.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
				return destUri;
			}
		}
		return null;
	}

    /**
     * Looks up the name at position in the photo-files array and prefixes the gallery asset
     * folder; an empty entry yields the empty string, which callers test to skip the action.
     * Thumbnails come from a separate index array, and both arrays are read at the same adapter
     * position.
     */
    private String getAssetPath(int position) {
        String assetPath = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery121016_photo_files);
        if (!photoFiles[position].isEmpty()) {
            assetPath = "Gallery121016/gallery_726917_337735_121016/" + photoFiles[position];
        }
        return assetPath;
    }

	private static String buildUniqueFileUrl(String directory, String prefix, String suffix) {
		String filename = prefix + suffix;
		File f = new File(directory, filename);
		int i = 0;
		while (f.exists()) {
			i++;
			filename = prefix + i + suffix;
			f = new File(directory, filename);
		}

        return "file://" + directory + File.separator + filename;
	}

	/**
	 * Streams the descriptor's content into file in 8 KB chunks; IOExceptions are logged and
	 * rethrown so copyPhotoToPictures can delete the partial file and show the failure toast. Both
	 * streams are closed in the finally block, input first.
	 */
	private static void copyAsset(AssetFileDescriptor descriptor, File file) throws IOException {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		try {
			byte[] buffer = new byte[8192];
			in = new BufferedInputStream(descriptor.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(file));
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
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
     * Does nothing unless wallpaperEnabled. Below Gingerbread, unless
     * IntentFallbacks.forceSetAsChooser says otherwise, the asset stream goes straight to
     * WallpaperManager. Otherwise the asset is copied to Pictures, a MediaStore row is found or
     * created for it, and an ACTION_ATTACH_DATA chooser lets another app set it; if no activity
     * can take it, the IntentFallbacks fallback is shown or the stream is set directly.
     */
    private void setPhotoAsWallpaper(int position) {
		if (wallpaperEnabled) {

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !IntentFallbacks.forceSetAsChooser()) {
                String filePath = getAssetPath(position);
                if (filePath != "") {
                    try {
                        // Raised before setStream so the WALLPAPER_CHANGED broadcast that follows
                        // is recognised by the receiver.
                        wallpaperPending = true;
                        InputStream in = getResources().getAssets().open(filePath);
                        try {
                            WallpaperManager.getInstance(Gallery121016.this).setStream(in);
                        } finally {
                            in.close();
                        }
                        Analytics.trackEvent("Photo", "Set as wallpaper", filePath);
                        Analytics.trackEvent("Photo", "Set as wallpaper");
                    }
                    catch (IOException ex) {
                        wallpaperPending = false;
                        Toast.makeText(Gallery121016.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

            }
            else if (wallpaperEnabled) {
                String filePath = getAssetPath(position);
                if (filePath != "") {
                    // wallpaperEnabled is true on this branch, so the copy is named after
                    // "wallpaper".
                    Uri saved = copyPhotoToPictures(position, wallpaperEnabled);
                    File f = new File(saved.getPath());
                    String fullPath = f.getAbsolutePath();
                    ContentResolver contentResolver = getContentResolver();
                    Uri queriedUri = null;
                    // Looks up an existing MediaStore row by its DATA column (absolute path) and
                    // builds the content Uri from its _ID.
                    Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                            MediaStore.Images.Media._ID
                    }, MediaStore.Images.Media.DATA + "=? ", new String[] {
                            fullPath
                    }, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        queriedUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    }
                    else if (f.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, fullPath);
                        queriedUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    // With neither a found nor an inserted row, no chooser is shown.
                    if (queriedUri != null) {
                        Intent i = new Intent(Intent.ACTION_ATTACH_DATA);
                        i.setDataAndType(queriedUri, "image/*");

                        // hack to set type just to help applications find the image
                        i.putExtra("mimeType", "image/*");

                        Intent chooserIntent = Intent.createChooser(i, getString(R.string.set_as_chooser_title));
                        // The chooser is started with NEW_TASK.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Analytics.trackEvent("Photo", "Set picture as", filePath);
                        Analytics.trackEvent("Photo", "Set picture as");
                        try {
                            startActivity(chooserIntent);
                        }
                        catch (ActivityNotFoundException ex) {
                            // No activity handles the chooser; IntentFallbacks decides whether its
                            // own fallback replaces the direct stream write below.
                            if (IntentFallbacks.hasFallback()) {
                                IntentFallbacks.showFallback(Gallery121016.this);
                            }
                            else {
                                // Fall back on setting the wallpaper.
                                try {
                                    if (filePath != "") {
                                        try {
                                            wallpaperPending = true;
                                            InputStream in = getResources().getAssets().open(filePath);
                                            try {
                                                WallpaperManager.getInstance(Gallery121016.this).setStream(in);
                                            } finally {
                                                in.close();
                                            }
                                            Analytics.trackEvent("Photo", "Set as wallpaper", filePath);
                                            Analytics.trackEvent("Photo", "Set as wallpaper");
                                        }
                                        catch (IOException ex2) {
                                            wallpaperPending = false;
                                            Toast.makeText(Gallery121016.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException nex) {
                                    // Ignored.
                                }
                            }
                        }
                    }
                }
            }
		}
	}

    /**
     * Supplies one square thumbnail per entry of the photo index array; the array and resources
     * are read once, when the adapter is created.
     */
    public final class GalleryAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;

        private BitmapCache cache = null;

        int arrayResId = R.array.Gallery121016_photo_index_files;

        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(arrayResId);

        private Context context;

        public GalleryAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            cache = BitmapCache.getInstance(this.context);
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            if (itemHolder != null) {
                if (itemHolder.thumbnail != null) {
                    String photoFile = photoFiles[position];
                    String filePath = "Gallery121016/gallery_726917_337735_121016/" + photoFile;
                    ImageLoadTask loadTask = new ImageLoadTask(itemHolder.thumbnail, filePath);
                    itemHolder.thumbnail.setTag(filePath);

                    BitmapDrawable image = cache.getDrawable(filePath, loadTask);
                    if (image != null) {
                        itemHolder.thumbnail.setImageDrawable(image);
                        itemHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ItemViewHolder(itemView);
        }

        /**
         * Handles taps and long-press menus for one cell; the context menu listener is attached
         * only when wallpaper or share is enabled, so with both off a long-press shows no menu.
         */
        public final class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            public ItemViewHolder(View v) {
                super(v);
                v.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    v.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) v.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Square cells of the size computed in onCreate make the grid columns fill the
                    // display width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(
                            thumbnailSize, thumbnailSize));
                }
            }

            /**
             * Loads the content activity by name and starts it with the tapped position as
             * index_position; CLEAR_TOP brings an existing instance in the task to the front
             * instead of stacking another.
             */
            @Override
            public final void onClick(View v) {
                int position = getAdapterPosition();
                // open the content activity at the clicked position
                Class<?> contentActivityClass = null;
                try {
                    contentActivityClass = Class.forName("com.mivorio.dev337735.app726917.Gallery121016_Content");
                    Intent launchContentIntent = new Intent(Gallery121016.this, contentActivityClass);
                    launchContentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    launchContentIntent.putExtra("index_position", position);
                    IntentLauncher.launch(Gallery121016.this, launchContentIntent);
                } catch (ClassNotFoundException e) {
                    // We couldn't open the content activity, so don't do anything here.
                }
            }

            /**
             * Group 1 means wallpaper and group 3 means share, with the adapter position as item
             * id; onContextItemSelected decodes both. Example: long-pressing the third cell and
             * choosing Share yields group 3, id 2.
             */
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int menuPosition = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1,menuPosition,0,R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3,menuPosition,0,R.string.photo_context_menu_share);
                }
            }
        }
    }

    @Override
	protected final boolean isContentActivity() {
		return false;
	}

	@Override
	public final String[] getActivityClasses() {
		// The class names come from a string array resource, not from code.
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getActivityType() {
		return "Photo Index";
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery121016_activity_title);
	}

	@Override
	protected final boolean isFeatureEnabled() {
		// Delegates to the shared PreferenceHelper with the key "none".
		return Gallery121016.preferenceHelper.isEnabled(this, "none");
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
	 * The item id carries the adapter position; NO_POSITION or an unknown group id goes to the
	 * base class, while group 2 is accepted and does nothing.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean res = true;
		int position = item.getItemId();
		if (position != RecyclerView.NO_POSITION) {
			switch (item.getGroupId()) {
				case 1:
					if (wallpaperEnabled) {
                        pendingRequestCode = 2;
						selectedPosition = position;
						// With the permission already granted the wallpaper is set at once;
						// otherwise the request resumes in onRequestPermissionsResult.
						if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
								!= PackageManager.PERMISSION_GRANTED) {

							if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                // Only BUTTON_POSITIVE requests the permission; Cancel closes the
                                // dialog and the action is dropped.
                                DialogInterface.OnClickListener callback = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery121016.this,
                                                        new String[] {
                                                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                        },
                                                        pendingRequestCode);
                                                break;
                                        }
                                    }
                                };
                                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                                builder.setMessage(message).setPositiveButton(android.R.string.ok, callback).setNegativeButton(android.R.string.cancel, callback).create().show();
                            }
                            else {
                                // Uses the literal 2, the same code pendingRequestCode holds and
                                // onRequestPermissionsResult expects.
                                ActivityCompat.requestPermissions(this,
                                        new String[] {
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                                        },
                                        2);
                            }
						}
						else {
							setPhotoAsWallpaper(selectedPosition);
						}
					}
					break;
				case 2:
					break;
				case 3:
					if (shareEnabled) {
						Intent intent = null;
						// share based on the item selected
						if (shareEnabled) {
							// Shares as image/jpeg through a content Uri on the app's
							// FileAssetProvider authority, with the asset path appended, so the
							// receiving app reads the asset without a copy in storage.
							intent = new Intent(Intent.ACTION_SEND);
							intent.setType("image/jpeg");
							String filePath = getAssetPath(position);
                            if (filePath != "") {
								intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev337735.app726917.provider.FileAssetProvider/" + filePath));
								intent = Intent.createChooser(intent, getString(R.string.share_using));
							}
							else {
								intent = null;
							}
						}
						if (intent != null) {
							// An empty asset path leaves intent null, so nothing is started.
							startActivity(intent);
						}
					}
					break;
				default:
					res = super.onContextItemSelected(item);
					break;
			}
		}
		else {
			res = super.onContextItemSelected(item);
		}
		return res;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Must stay paired with unregisterReceiver in onDestroy.
        registerReceiver(wallpaperReceiver, filter);

		setActivityTitle(R.string.Gallery121016_activity_title);

		recyclerView = (RecyclerView) findViewById(R.id.recycler);

		if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // A third of the shorter side is the target cell; the column count is the width
            // divided by it, rounded up, and the cell then shrinks to fill the width exactly.
            // Example: 1920x1080 gives min(640, 360) = 360, 1920/360 = 5, which is below 5.33, so
            // 6 columns, and a final cell of 1920/6 = 320.
            thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
            spanCount = display.getWidth()/thumbnailSize;
            if (spanCount < ((double)display.getWidth())/thumbnailSize) {
                spanCount++;
            }
            thumbnailSize = display.getWidth()/spanCount;

            // The RecyclerView's own size is not recomputed when the adapter's contents change.
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            adapter = new GalleryAdapter(this);

            if (layoutType == 1) {
                // Spacing is added only in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }

            recyclerView.setAdapter(adapter);
        }

        LinearLayout adContainer = (LinearLayout) findViewById(R.id.contentAdLayout);

        // The banner is loaded whether or not the recycler was found.
        AdBannerLoader.loadBanner(this, adContainer);
	}

	/**
	 * Adds no items of its own; the base class decides the menu.
	 */
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

	@Override
    public void onDestroy() {
		super.onDestroy();
        // Unregisters the receiver registered in onCreate; without this, the registration would
        // outlive the activity.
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
        // Code 2 resumes the wallpaper action for selectedPosition when the first result is
        // granted; a denial or empty result does nothing. Other codes go to the base class.
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setPhotoAsWallpaper(selectedPosition);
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

}
