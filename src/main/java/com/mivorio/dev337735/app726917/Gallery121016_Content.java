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
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery121016_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    private static MivorioActivity.PreferenceHelper helper = new MivorioActivity.PreferenceHelper();

	private final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Only a wallpaper change started by this activity shows the toast. Clearing the flag
			// keeps later changes made by other apps silent.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
	/**
	 * Adapter for assets, expects the resources to be arrays.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Fragment instances created by this adapter, which are weakly referenced
		 * - so if the fragment is not currently being used it can be released.
		 * The key is the page index.
		 */
		Map<Integer, WeakReference<Fragment>> pageFragments;

		/**
		 * The map is keyed by page index and holds weak references, so it never keeps a fragment
		 * alive. An entry whose reference is cleared returns null from get().
		 */
		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
			pageFragments = new HashMap<Integer, WeakReference<Fragment>>();
		}
		@Override
		public final void destroyItem (ViewGroup container, int position, Object object) {
			// The map entry stays in place; only its reference is cleared.
			super.destroyItem(container, position, object);
			// Remove the fragment from our storage.
			WeakReference<Fragment> frag = pageFragments.get(position);
			if (frag != null) {
				// Be sure to clear the reference.
				frag.clear();
			}
		}
		@Override
		public final int getCount() {
			// The page count comes from the files array alone. The titles and captions arrays must
			// be at least as long, or getItem fails for the later pages.
			return Gallery121016_Content.this.getResources().getStringArray(R.array.Gallery121016_photo_files).length;
		}
		@Override
		public final Fragment getItem(int position) {

			PhotoViewerFragment fragment = null;
			Resources res = Gallery121016_Content.this.getResources();
			if (res != null) {
				String[] photoFiles = res.getStringArray(R.array.Gallery121016_photo_files);
				String[] photoTitles = res.getStringArray(R.array.Gallery121016_photo_titles);
				String[] photoCaptions = res.getStringArray(R.array.Gallery121016_photo_captions);
				if (photoFiles != null && photoTitles != null && photoCaptions != null) {
					// The asset folder prefix must match the one built in getPhotoPath. New pages
					// start with the current captionsVisible state, so pages that were not cached
					// when captions were toggled still come up right.
					fragment = PhotoViewerFragment.newInstance("Gallery121016/gallery_726917_337735_121016/" + photoFiles[position], photoTitles[position], photoCaptions[position], captionsVisible, imageCache);
				}
			}
			
			return fragment;
		}
		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// super.instantiateItem may return a fragment the FragmentManager already holds rather
			// than a new one from getItem. In either case, the cached reference for this index is
			// replaced.
			Object fragObj = super.instantiateItem(container, position);
			if (fragObj != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment)fragObj;
				// Remove previously cached fragment.
				WeakReference<Fragment> frag = pageFragments.get(position);
				if (frag != null) {
					// Be sure to clear the reference.
					frag.clear();
				}
				// Store reference to the fragment so we can reach it later
				pageFragments.put(position, new WeakReference<Fragment>(fragment));
			}
			return fragObj;
		}
	}

	/**
	 * The adapter used for working with the ViewPager.
	 */
	PhotoPagerAdapter pagerAdapter;
	/**
	 * The ViewPager used to work with the photo gallery.
	 */
	PhotoViewPager viewPager;

	/**
	 * The request code used when requesting permissions (used to retrieve this
	 * after requesting permissions).
	 */
	private int permissionRequestCode;

	/**
	 * The specific photo position to show, or -1 for the default position.
	 */
	int position = -1;

	/**
	 * Flag used to indicate if we should restore the view position from
	 * the current starting intent arguments (which would specify the starting
	 * position in the list of photos).
	 */
	private boolean restorePosition = true;
	/**
	 * Flag that indicates if we are going to show the wallpaper option.
	 */
	private boolean wallpaperEnabled = !DeviceCompat.isWallpaperUnsupported();
	/**
	 * Flag that indicates if we are going to show the share option.
	 */
	private boolean shareEnabled = true;
	/**
	 * Flag that indicates if we are going to show the captions option.
	 */
	private boolean captionsEnabled = true;
	/**
	 * Callback receiver used to know when the wallpaper is set.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Flag used to indicate a wallpaper is waiting to be set.
	 */
	private boolean wallpaperPending = false;

	/**
	 * Flag that indicates if we are currently showing the captions.
	 */
	private boolean captionsVisible = captionsEnabled;

	private BitmapCache imageCache = null;

	/**
	 * Shows or hides the caption of the page at the given index.
	 * @param index the position in the list of pages to update.
	 * @param visible true to show the caption, false to hide it.
	 * @param animate true to make the update pretty, false to make it fast.
	 */
	private void refreshFragment(int index, boolean visible, boolean animate) {

        // Out-of-range indexes are ignored. This matters because the scroll callback passes
        // position + 1, which equals the count on the last page. instantiateItem returns the
        // existing fragment for a page or creates one.
        if (index >= 0 && index < pagerAdapter.getCount()){
            PhotoViewerFragment viewFrag = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, index);
            if (viewFrag != null){
                viewFrag.setCaptionVisible(visible, animate);
            }
        }
    }

	/**
	 * Utility method to copy the provided stream.
	 * @param in the FD with the input stream
	 * @param outfile the File into which to write the stream to
	 * @throws IOException if any issues reading or writing the bytes.
	 */
	private static void copyStream(AssetFileDescriptor in, File outfile) throws IOException {
		// The file is copied in 8 KB chunks, and only the bytes read in each pass are written.
		// Exceptions are printed and then rethrown to the caller.
		BufferedOutputStream os = null;
		BufferedInputStream is = null;
		byte[] buffer = new byte[8 * 1024];
		try {
			is = new BufferedInputStream(in.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(outfile));
			int count;
			while ((count = is.read(buffer)) != -1) {
				os.write(buffer, 0, count);
			}
		}
		catch (IOException ioe) {
			ioe.printStackTrace();
			throw ioe;
		} finally {
			try {
				if (is != null) is.close();
				if (os != null) os.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
				throw ioe;
			}
		}
	}

	/**
	 * Builds a share intent for the given content.
	 * @return the constructed intent for this content.
	 */
	private Intent createShareIntent(int position) {

		Intent shareIntent = null;
		if (shareEnabled) {
			if (shareEnabled) {
				shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/jpeg");
				String photoPath = getPhotoPath(position);
				if (photoPath != "") {
					shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev337735.app726917.provider.FileAssetProvider/" + photoPath));
				} else {
					shareIntent = null;
				}
			}
			if (shareIntent != null) {
				shareIntent = Intent.createChooser(shareIntent, this.getString(R.string.share_using));
			}
		}
		return shareIntent;
	}

	/**
	 * This method returns the photo path of the given position.
	 * @param position the specific photo's position.
	 * @return the path to the specific photo.
	 */
	private String getPhotoPath(int position) {
		String result = "";

		String[] photoFiles = this.getResources().getStringArray(R.array.Gallery121016_photo_files);
		if (position >= 0 && position < photoFiles.length) {
			if (!photoFiles[position].isEmpty()){
				result = "Gallery121016/gallery_726917_337735_121016/" + photoFiles[position];
			}
		}
		return result;
	}

	private Uri saveToPictures(int position, boolean isWallpaper){
        String photoPath = getPhotoPath(position);
        Uri uri = null;
        if (photoPath != "") {
            uri = Uri.parse(photoPath);
            Uri resultUri = null;
            if (uri != null) {
                String name = uri.getLastPathSegment();
                // Asset names are expected to carry an extension. The suffix keeps the dot, e.g.
                // ".jpg" from "a.jpg".
                String fileNameSuffix = name.substring(name.lastIndexOf("."));
                String baseName = name;
                if (isWallpaper) {
                    if ((name != null) && (!"".equals(name))) {
                        fileNameSuffix = name.substring(name.lastIndexOf("."));
                        baseName = "wallpaper";
                    } else{
                        baseName = "wallpaper";
                        fileNameSuffix = ".jpg";
                    }
                }
                else {
                    if ((name != null) && (!"".equals(name))) {
                        //no-op
                    } else {
                        baseName = "image";
                        fileNameSuffix = ".jpg";
                    }
                }
				File saveDir;
				// getExternalStoragePublicDirectory exists only from API level 8, so older
				// releases build the same Pictures path by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Meliodas Art Wallpaper");
				}
				else {
					saveDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Meliodas Art Wallpaper");
				}
                if (!saveDir.exists()) {
                    saveDir.mkdirs();
                }
                File file = null;
                String path = saveDir.getAbsolutePath();
                if (path != null) {
                    path = buildUniqueFileUrl(path, baseName, fileNameSuffix);
                }
                if (path != null) {
                    resultUri = Uri.parse(path);
                    if (resultUri != null) {
                        file = new File(resultUri.getPath());
                    }
                }
                if (file != null) {
                    try {
                        //Copy the asset into the pictures folder and have the media scanner pick it up
                        copyStream(getResources().getAssets().openFd(photoPath), file);
                        // The media scanner broadcast puts the copy into the MediaStore.
                        // setPhotoAsWallpaper then looks it up by its DATA path.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUri));
                    } catch (IOException e) {
                        // A failed copy is logged and reported, and its partial file removed. The
                        // Uri of the target file is still returned, and setPhotoAsWallpaper then
                        // finds no file to offer.
                        e.printStackTrace();
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                uri = resultUri;
            }
        }

        return uri;
    }

    private static String buildUniqueFileUrl(String baseFolder, String name, String suffix) {
		String filename = name + suffix;
		File outputFile = new File(baseFolder, filename);
		int iteration = 0;
		while (outputFile.exists() ) {
			iteration++;
			filename = name + iteration + suffix;
			outputFile = new File(baseFolder, filename);
		}
		return "file://" + baseFolder + File.separator + filename;
	}

	/**
	 * Sets the photo at the given position as wallpaper.
	 * @param position the specific photo's position.
	 */
	private void setPhotoAsWallpaper(int position) {

        // This method has two routes. Below API level 9, unless IntentFallbacks forces the other
        // route, the asset is streamed straight into WallpaperManager. Otherwise the photo is
        // saved to Pictures and handed to a "set as" chooser.
        if (wallpaperEnabled) {
            Uri contentUri = null;

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD &&
                !IntentFallbacks.forceSetAsChooser()) {
                String photoPath = getPhotoPath(position);
                if (photoPath != "") {
                    try {
                        // The flag is set before setStream so the ACTION_WALLPAPER_CHANGED
                        // broadcast caused by this call shows the success toast. On failure it is
                        // cleared again.
                        wallpaperPending = true;
                        InputStream inputStream = getResources().getAssets().open(photoPath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            wallpaperManager.setStream(inputStream);
                        } finally {
                            inputStream.close();
                        }
                        Analytics.trackEvent("Photo", "Set as wallpaper", photoPath);
                        Analytics.trackEvent("Photo", "Set as wallpaper");
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                if (wallpaperEnabled) {
                    String photoPath = getPhotoPath(position);
                    if (photoPath != "") {
                        // wallpaperEnabled is always true on this branch, so the copy gets a
                        // "wallpaper" name that does not overwrite an earlier copy.
                        Uri uri = saveToPictures(position, wallpaperEnabled);

                        String path = new File(uri.getPath()).getAbsolutePath();
                        File imageFile = new File(path);
                        ContentResolver mediaContentResolver = getContentResolver();
                        Cursor cursor = mediaContentResolver.query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{path}, null);

                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor
                                    .getColumnIndex(MediaStore.Images.Media._ID));
                            contentUri = Uri.withAppendedPath(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    String.valueOf(id));
                        } else if (imageFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, path);

                            contentUri = mediaContentResolver.insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (contentUri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(contentUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            Intent chooser =
                                    Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // The chooser is started with FLAG_ACTIVITY_NEW_TASK, so the picked
                            // app runs in its own task.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Analytics.trackEvent("Photo", "Set picture as", photoPath);
                            Analytics.trackEvent("Photo", "Set picture as");
                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException e) {
                                // If no app can handle the chooser, IntentFallbacks is tried
                                // first. Without it, the asset is written to WallpaperManager
                                // directly, as on the older route.
                                if (IntentFallbacks.hasFallback()) {
                                    IntentFallbacks.showFallback(this);
                                } else {
                                    // Set the wallpaper directly instead.
                                    try {
                                        if (photoPath != "") {
                                            try {
                                                wallpaperPending = true;
                                                InputStream inputStream = getResources().getAssets().open(photoPath);
                                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                                try {
                                                    wallpaperManager.setStream(inputStream);
                                                } finally {
                                                    inputStream.close();
                                                }
                                                Analytics.trackEvent("Photo", "Set as wallpaper", photoPath);
                                                Analytics.trackEvent("Photo", "Set as wallpaper");
                                            } catch (IOException e2) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException e2) {
									}
                                }
                            }
                        }
                    }
                }
            }
        }
    }

	/**
	 * Requests the external storage permission if it is missing (showing a rationale first when
	 * needed), otherwise sets the current photo as wallpaper.
	 */
	private void checkStoragePermission() {
		// Request code 2 must match the case in onRequestPermissionsResult, which resumes the
		// wallpaper action once access is granted.
		this.permissionRequestCode = 2;
		// Check if we have write permission
		int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				final String explanation = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int which) {
						// Only the positive button requests the permission; any other button does
						// nothing here.
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(Gallery121016_Content.this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										permissionRequestCode);
								break;
						}
					}
				};

				android.support.v7.app.AlertDialog.Builder dlgBuilder = new android.support.v7.app.AlertDialog.Builder(this);
				android.support.v7.app.AlertDialog dialog = dlgBuilder.setMessage(explanation)
						.setPositiveButton(android.R.string.ok, btnListener)
						.setNegativeButton(android.R.string.cancel, btnListener)
						.create();
				dialog.show();
			// No explanation needed, we can request the permission.
			} else {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);

			}
		} else {
			//We are good, write file to external storage.
			setPhotoAsWallpaper(this.viewPager.getCurrentItem());
		}
	}
	/**
	 * Override method that handles page scrolling.
	 */
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// During a scroll, both the current page and the next one can be on screen, so both are
		// kept in line with the caption state without animation.
		refreshFragment(position, captionsVisible, false);
		refreshFragment(position + 1, captionsVisible, false);
	}

	/**
	 * Override method that handles page selection.
	 */
	@Override
	public final void onPageSelected(int position) {
		//Make sure we do not try to reuse a stale image
		viewPager.cachedImageView = null;
		refreshFragment(position, captionsVisible, false);
	}

	/**
	 * Override method that handles state changes.
	 */
	@Override
	public final void onPageScrollStateChanged(int state) {
		//Do nothing
	}
    @Override
    protected final boolean isContentActivity() {
        return true;
    }

	@Override
	public final String[] getActivityClasses() {
		return this.getResources().getStringArray(R.array.activity_000_classes);
	}
	@Override
	protected final boolean isFeatureEnabled() {
        return helper.isEnabled(this, "none");
	}
	@Override
	protected final void setContentLayout() {
        setContentView(R.layout.photo_main);
	}
	@Override
	public final int getThemeResId() {
		int id = super.getThemeResId();
		// The unpinned detail styles are swapped for their pinned counterparts; any other theme id
		// is returned unchanged.
		if (id == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			id = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (id == R.style.DetailOverrides_UnpinnedNoImage) {
			id = R.style.DetailOverrides_PinnedNoImage;
		}
		return id;
	}
	@Override
	protected final String getActivityType() {
		return "Photo";
	}
	@Override
	protected final String getActivityTitle() {
		return this.getString(R.string.Gallery121016_activity_title);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = true;
		int page = viewPager.getCurrentItem();
		if (page != -1) {
            // The group ids must match those used by menu.add in onCreateContextMenu: 1 is
            // wallpaper and 3 is share.
            switch (item.getGroupId()) {
                case 1: { //Wallpaper
                    if (wallpaperEnabled) {
                        checkStoragePermission();
                    }
                    break;
                }
                case 2: { //Save picture
                    break;
                }

                case 3: { // Share image
                    if (shareEnabled) {
                        Intent intent = createShareIntent(page);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                }
                default:
                    result = super.onContextItemSelected(item);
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
		setActivityTitle(R.string.Gallery121016_activity_title);

		// Restore the latest state.
		if (savedInstanceState != null) {
			// The caption state is kept under "CaptionState", which is also used in
			// onSaveInstanceState and onRestoreInstanceState. It defaults to true.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		} else {
			captionsVisible = captionsEnabled;
		}

        imageCache = BitmapCache.getInstance(this);

        // Register the receiver that is notified when the wallpaper changes.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// This registration is paired with unregisterReceiver in onDestroy. It must stay for the
		// activity's whole life, because the wallpaper may change after the chooser has taken the
		// user elsewhere.
		registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

		viewPager = (PhotoViewPager)findViewById(R.id.pager);
		// 16dp is converted to pixels for the gap between pages, e.g. 32px at a density of 2.0.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		viewPager.setPageMargin(padding);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		
		if (restorePosition) {
			//Now restore the position (if any)
            int indexPosition = -1;
            Bundle extras = this.getIntent().getExtras();
            if (extras != null){
                indexPosition = extras.getInt("index_position", -1);
            }

			// The "index_position" extra selects the starting page. When it is missing or -1, the
			// pager keeps its default page.
			if (indexPosition != -1) {
				viewPager.setCurrentItem(indexPosition, false);
			}
		}

		AdBannerLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled) {
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			if (!captionsEnabled) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		if (shareEnabled) {
			//Add a share icon to the action bar.
			MenuItem shareMenuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (shareMenuItem != null) {
				shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (shareMenuItem != null) {
					shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		// Handle item selection

        switch (item.getItemId()) {
            case R.id.share: {
                startActivity(createShareIntent(this.viewPager.getCurrentItem()));
                break;
            }

            case R.id.set_as_wallpaper: {

                checkStoragePermission();
                break;
            }

            case R.id.captions: {
                // Update the state.
                captionsVisible = !captionsVisible;
                // Update the current view.
                int currentIndex = this.viewPager.getCurrentItem();
                refreshFragment(currentIndex, captionsVisible, true);

                //Also update the captions on the other cached pages
                for (int childIndex = 0; childIndex < pagerAdapter.getCount(); childIndex++) {
                    WeakReference<Fragment> ref = pagerAdapter.pageFragments.get(childIndex);
                    PhotoViewerFragment fragment = (PhotoViewerFragment)((ref != null) ? ref.get() : null);
                    if (childIndex != currentIndex && fragment != null) {

                        fragment.setCaptionVisible(captionsVisible, false);
                    }
                }

                break;
            }
            default:
                result = super.onOptionsItemSelected(item);
        }
		return result;
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					// permission was granted, yay!
					setPhotoAsWallpaper(this.viewPager.getCurrentItem());

				}
				break;
			}

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedState) {
		if (savedState != null) {
			// This is read before super so the caption flag is already set while the fragments are
			// restored.
			captionsVisible = savedState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedState);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle savedState) {
		super.onSaveInstanceState(savedState);
        if (savedState != null){
            savedState.putBoolean("CaptionState", captionsVisible);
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
}
