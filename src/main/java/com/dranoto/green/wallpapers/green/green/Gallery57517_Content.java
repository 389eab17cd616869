/*
 * Shows the gallery's bundled asset photos in a swipeable pager and lets the user toggle captions,
 * share the current photo or set it as wallpaper. The adapter builds one PhotoViewerFragment per
 * entry of the photo file array and keeps weak references to them. The page callbacks and the
 * caption toggle use those references to push the shared captionsVisible flag to fragments that
 * are still alive. A wallpaper request goes through checkStoragePermission and then setWallpaper,
 * which either exports the asset to public storage and offers an attach-data chooser or writes the
 * asset straight into WallpaperManager. Sharing copies the asset into private files and hands it
 * out through a file provider Uri.
 */
package com.dranoto.green.wallpapers.green.green;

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

public class Gallery57517_Content extends AndromoActivity
		implements ViewPager.OnPageChangeListener
{

	/**
	 * Static, so every instance of this activity reads the same settings; shouldShowAds asks it
	 * with the "none" key.
	 */
	private static AndromoActivity.AdSettings adSettings = new AndromoActivity.AdSettings();
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;
	int selectedIndex = -1;
	/**
	 * Set to 2 by checkStoragePermission before any request is made; onRequestPermissionsResult
	 * matches on that value.
	 */
	private int permissionRequestCode;
	private boolean restorePosition = true;
	/**
	 * Read once when the activity is constructed. When false, the wallpaper entries are left out
	 * of both menus, and setWallpaper and startSetAsIntent do nothing.
	 */
	private boolean canSetWallpaper = !DeviceCheck.isWallpaperBlocked();
	private boolean canShare = true;
	private boolean defaultCaptionsState = true;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
	/**
	 * True only between a direct WallpaperManager write and either the next wallpaper-changed
	 * broadcast or a failed write, so the success toast appears once per request.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Saved under "CaptionState" and read back in onCreate and onRestoreInstanceState; each new
	 * fragment is created with its current value.
	 */
	private boolean captionsVisible = defaultCaptionsState;
	/**
	 * Filled in onCreate and handed to every fragment the adapter creates, so it stays null until
	 * then.
	 */
	private AdManager imageCache = null;

	@Override
	protected final boolean isDetailActivity()
	{
		return true;
	}

	@Override
	public final String[] getActivityClassNames()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getActivityType()
	{
		return "Photo";
	}

	@Override
	protected final String getActivityTitle()
	{
		return getString(R.string.Gallery57517_activity_title);
	}

	@Override
	protected final boolean shouldShowAds()
	{
		return adSettings.isEnabled(this, "none");
	}

	@Override
	protected final void setContentLayout()
	{
		this.setContentView(R.layout.photo_main);
	}

	/**
	 * Maps the two unpinned detail themes to their pinned counterparts; any other theme passes
	 * through unchanged.
	 */
	@Override
	public final int getThemeResId()
	{
		int theme = super.getThemeResId();

		if (theme == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			theme = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (theme == R.style.DetailOverrides_UnpinnedNoImage) {
			theme = R.style.DetailOverrides_PinnedNoImage;
		}

		return theme;
	}

	@Override
	public final void loadAds()
	{
		super.loadAds();
		AdBannerLoader.loadBanner(this,
			findViewById(R.id.contentAdLayout),
			AdConfig.AdUnitIds.CONTENT);
	}

	@Override
	public final void onPageScrollStateChanged(int state)
	{
	}

	/**
	 * During a drag, both the page at position and the page coming in from the right can be
	 * visible, so both get the current caption state without animation. updateFragment ignores
	 * position + 1 when it is past the last page.
	 */
	@Override
	public final void onPageScrolled(int position, float offset, int offsetPixels)
	{
		this.updateFragment(position, this.captionsVisible, false);
		this.updateFragment(position + 1, this.captionsVisible, false);
	}

	@Override
	public final void onPageSelected(int position)
	{
		// Runs once the pager settles on a new page; only that page is refreshed here.
		pager.selectedPageTag = null;
		this.updateFragment(position, this.captionsVisible, false);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	/**
	 * The group ids 1 and 3 match the items added in onCreateContextMenu. Group 2 is consumed with
	 * no action, and other groups go to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		int position = pager.getCurrentItem();
		if (position != -1) {
			switch (item.getGroupId()) {
				case 1:
					if (canSetWallpaper) {
						this.checkStoragePermission();
					}

					break;
				case 2:
					break;
				case 3:
					if (canShare) {
						Intent shareIntent = this.createShareChooser(position);
						if (shareIntent != null) {
							this.startActivity(shareIntent);
						}
					}

					break;
				default:
					return super.onContextItemSelected(item);
			}

			return true;
		} else {
			return super.onContextItemSelected(item);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.initActivity();

		// A saved bundle wins over the default, and a bundle without the key yields true.
		this.captionsVisible = savedInstanceState != null
				? savedInstanceState.getBoolean("CaptionState", true)
				: defaultCaptionsState;

		imageCache = AdManager.getInstance(this);

		// Registered here and unregistered in onDestroy, so the receiver hears wallpaper changes
		// for the whole life of the activity.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		this.registerReceiver(wallpaperReceiver, filter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

		this.pager = this.findViewById(R.id.pager);
		// A 16 dp gap between pages, converted to pixels for the screen density; at density 2.0
		// that is 32 px.
		pager.setPageMargin((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				16.0F,
				this.getResources().getDisplayMetrics()));

		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);

		// The "index_position" extra picks the starting page without animation. With no extras, or
		// a value of -1, the pager stays on page 0.
		if (restorePosition) {
			Bundle extras = this.getIntent().getExtras();
			int position = -1;

			if (extras != null) {
				position = extras.getInt("index_position", -1);
			}

			if (position != -1) {
				pager.setCurrentItem(position, false);
			}
		}

		AdBannerLoader.loadBanner(this,
				findViewById(R.id.contentAdLayout),
				AdConfig.AdUnitIds.CONTENT);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);

		// Group ids 1 (wallpaper) and 3 (share) are what onContextItemSelected switches on.
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (canSetWallpaper) {
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (canShare) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The captions item is dropped when captions are off by default. The share item is added
		// at runtime and always shown in the action bar.
		this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			if (!defaultCaptionsState) {
				menu.removeItem(R.id.captions);
			}

			if (!canSetWallpaper) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		if (canShare) {
			MenuItem shareMenuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE,
					R.string.options_menu_share);
			if (shareMenuItem != null) {
				shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		this.unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) {
			case R.id.captions:
				// The current page animates its captions. Other pages whose fragments are still
				// referenced switch without animation, and cleared or missing references are
				// skipped.
				captionsVisible = !captionsVisible;
				int selectedPage = pager.getCurrentItem();
				this.updateFragment(selectedPage, captionsVisible, true);

				for (int i = 0; i < pagerAdapter.getCount(); ++i) {
					Fragment otherFragment = null;
					WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
					if (fragmentRef != null) {
						otherFragment = fragmentRef.get();
					}
					PhotoViewerFragment otherPhotoFragment = (PhotoViewerFragment) otherFragment;
					if (i != selectedPage && otherPhotoFragment != null) {
						otherPhotoFragment.setCaptionsVisible(captionsVisible, false);
					}
				}

				return true;
			case R.id.set_as_wallpaper:
				this.checkStoragePermission();
				return true;
			case R.id.share:
				// Null when the photo can't be copied for sharing: then nothing is sent.
				Intent shareChooser = this.createShareChooser(pager.getCurrentItem());
				if (shareChooser != null) {
					this.startActivity(shareChooser);
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode) {
			case 2:
				// Request code 2 comes from checkStoragePermission. An empty result, as after a
				// cancelled request, does nothing.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					this.setWallpaper(pager.getCurrentItem());
				}

				return;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		// Restores the caption state again, because this runs after onCreate has already set it.
		if (savedInstanceState != null) {
			this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putBoolean("CaptionState", captionsVisible);
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	private Uri exportPhoto(int index, boolean forWallpaper)
	{
		String photoAssetPath = this.getPhotoPath(index);
		File dest = null;
		Uri srcUri;

		if (photoAssetPath == "") {
			srcUri = null;
		} else {
			srcUri = Uri.parse(photoAssetPath);
			if (srcUri == null) {
				srcUri = null;
			} else {
				String suffix;
				String fileName = srcUri.getLastPathSegment();
				// The suffix runs from the last dot, so "leaf.png" gives ".png".
				suffix = fileName.substring(fileName.lastIndexOf("."));
				if (forWallpaper) {
					if (fileName != null && !"".equals(fileName)) {
						suffix = fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					} else {
						fileName = "wallpaper";
						suffix = ".jpg";
					}
				} else if (fileName == null || "".equals(fileName)) {
					fileName = "image";
					suffix = ".jpg";
				}

				File targetDirectory;

				// FROYO and later ask for the public Pictures directory; older versions build the
				// same Pictures/Green path under external storage by hand.
				if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
					targetDirectory = new File(
							Environment.getExternalStoragePublicDirectory(
									Environment.DIRECTORY_PICTURES),
							File.separator + "Green");
				} else {
					targetDirectory = new File(Environment.getExternalStorageDirectory()
							+ File.separator + "Pictures" + File.separator + "Green");
				}

				if (!targetDirectory.exists()) {
					targetDirectory.mkdirs();
				}
				String destPath = targetDirectory.getAbsolutePath();
				if (destPath != null) {
					destPath = uniqueFileUri(destPath, fileName, suffix);
				}

				if (destPath != null) {
					srcUri = Uri.parse(destPath);
					if (srcUri != null) {
						dest = new File(srcUri.getPath());
					}
				} else {
					srcUri = null;
				}

				if (dest != null) {
					try {
						copyAsset(
								this.getResources().getAssets().openFd(photoAssetPath),
								dest);

						Intent mediaScanIntent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, srcUri);
						this.sendBroadcast(mediaScanIntent);
					} catch (IOException e) {
						e.printStackTrace();
						// Without the partial copy findMediaUri has no file to offer, and the
						// user learns that the wallpaper was not set.
						dest.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		return srcUri;
	}

	/**
	 * Returns the MediaStore content Uri of the row whose DATA column equals the file's absolute
	 * path; an id of 42 gives the images Uri with "/42" appended. With no such row, if the file
	 * exists, it inserts a row holding just the path and returns the new Uri; otherwise it returns
	 * null. The cursor is closed on both lookup paths.
	 */
	private static Uri findMediaUri(Context context, File file)
	{
		String filePath = file.getAbsolutePath();
		Cursor idCursor = context.getContentResolver()
				.query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{ MediaStore.Images.ImageColumns._ID
				},
						MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{ filePath
				}, null);

		if (idCursor != null && idCursor.moveToFirst()) {
			int imageId = idCursor.getInt(idCursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
			idCursor.close();
			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					String.valueOf(imageId));
		}
		if (idCursor != null) {
			idCursor.close();
		}
		if (file.exists()) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.ImageColumns.DATA, filePath);
			return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}

		return null;
	}

	/**
	 * Streams the asset into the file in 8 KB chunks. On success both streams are closed and
	 * nulled, so the finally block skips them; after an error, finally closes whichever remains.
	 * Each IOException is printed and rethrown, and an error while closing in finally replaces the
	 * one that was being thrown.
	 */
	private static void copyAsset(AssetFileDescriptor source, File destPath) throws IOException
	{
		InputStream in = null;
		OutputStream out = null;
		try {
			byte[] buf = new byte[8192];
			int len;

			in = new BufferedInputStream(source.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(destPath));

			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}

			in.close();
			in = null;

			out.close();
			out = null;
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
			} catch (IOException closeError) {
				closeError.printStackTrace();
				throw closeError;
			}

		}

	}

	// Appends a counter to the base name until no file with that name exists.
	private static String uniqueFileUri(String externalStorage, String fileBaseName, String suffix)
	{
		int version = 0;
		String fileName = fileBaseName + suffix;
		File testFile = new File(externalStorage, fileName);

		// Counting starts at 1 on the first clash: if "wallpaper.jpg" and "wallpaper1.jpg" exist,
		// the result ends in "wallpaper2.jpg".
		for (; testFile.exists(); testFile = new File(externalStorage,
				fileName)) {
			++version;
			fileName = fileBaseName + version + suffix;
		}

		return "file://" + externalStorage + File.separator + fileName;
	}

	/**
	 * One listener serves both buttons, so the caller must check which button was pressed.
	 */
	private void showMessageDialog(String theMessage, DialogInterface.OnClickListener listener)
	{
		new android.support.v7.app.AlertDialog.Builder(this)
				.setMessage(theMessage)
				.setPositiveButton(android.R.string.ok, listener)
				.setNegativeButton(android.R.string.cancel, listener)
				.create().show();
	}

	/**
	 * instantiateItem returns the fragment already attached at i or creates one through getItem,
	 * so this call can create a fragment and records its weak reference. An index outside 0 to
	 * count - 1 is ignored.
	 */
	private void updateFragment(int i, boolean showCaptions, boolean animateCaptions)
	{
		if (i >= 0 && i < pagerAdapter.getCount()) {
			PhotoViewerFragment fragment
					= (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, i);
			if (fragment != null) {
				fragment.setCaptionsVisible(showCaptions, animateCaptions);
			}
		}
	}

	/**
	 * Copies the asset into the app's private files directory under the current millisecond time
	 * plus the asset's suffix, for example "<millis>.jpg". Returns null when sharing is off, the
	 * path is empty, or anything throws during the copy or while building the Uri.
	 */
	private Intent createShareIntent(int position)
	{
		if (!canShare) {
			return null;
		} else {
			Intent sharingIntent = new Intent(
					Intent.ACTION_SEND);
			sharingIntent.setType("image/*");
			String assetPath = this.getPhotoPath(position);
			if (assetPath == "") {
				return null;
			} else {
				String suffix = assetPath.substring(assetPath.lastIndexOf("."));
				String fileName = System.currentTimeMillis() + suffix;
				File file = new File(this.getFilesDir(), fileName);

				// Both streams close on every path, a failed copy's too.
				try (InputStream is = this.getAssets().open(assetPath);
						FileOutputStream fos = new FileOutputStream(file)) {
					byte[] buffer = new byte[1024];

					int count;
					// Copies in 1 KB blocks until read returns 0 or -1.
					while ((count = is.read(buffer, 0, buffer.length)) > 0) {
						fos.write(buffer, 0, count);
					}

					// The authority is the package name plus ".provider". The read grant lets the
					// receiving app read the file.
					Uri imageUri = FileProviderWrapper.getUriForFile(this.getApplicationContext(),
							this.getPackageName() + ".provider", file);
					sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

					return sharingIntent;
				} catch (Exception e) {
					return null;
				}
			}
		}
	}

	/**
	 * Wraps the send intent in a chooser titled share_using; a null intent stays null.
	 */
	private Intent createShareChooser(int position)
	{
		if (!canShare) {
			return null;
		} else {
			Intent shareIntent = this.createShareIntent(position);
			return shareIntent != null
					? Intent.createChooser(shareIntent, this.getString(R.string.share_using))
					: null;
		}
	}

	/**
	 * Prefixes the array entry with the gallery's asset folder. An out-of-range index yields "",
	 * so index 3 in a three-entry array gives "".
	 */
	private String getPhotoPath(int index)
	{
		String[] photoFileNames = this.getResources().getStringArray(R.array.Gallery57517_photo_files);

		return index >= 0 && index < photoFileNames.length
				&& photoFileNames[index] != "" ? "Gallery57517/gallery_0/"
				+ photoFileNames[index] : "";
	}

	/**
	 * On Gingerbread and later, or when WallpaperHelper prefers the chooser, hands off to
	 * startSetAsIntent. Otherwise it streams the asset into WallpaperManager, raising
	 * wallpaperPending first so the receiver can confirm success. On an IOException the flag is
	 * lowered and a failure toast is shown.
	 */
	private void setWallpaper(int index)
	{
		if (!canSetWallpaper) {
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
				|| WallpaperHelper.preferSetAsChooser()) {
			startSetAsIntent(index);
		} else {
			String photoAssetPath = this.getPhotoPath(index);

			if (photoAssetPath != "") {
				try {
					wallpaperPending = true;

					InputStream stream = this.getResources().getAssets().open(photoAssetPath);
					WallpaperManager wm = WallpaperManager.getInstance(this);
					wm.setStream(stream);
					stream.close();
				} catch (IOException ioException) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Exports the photo, finds or creates its MediaStore Uri and offers an ACTION_ATTACH_DATA
	 * chooser for that Uri. If no activity can take the chooser, it opens the WallpaperHelper
	 * fallback screen when one exists; otherwise it writes the asset directly, as setWallpaper
	 * does.
	 */
	private void startSetAsIntent(int index)
	{
		if (!canSetWallpaper) {
		} else {
			String photoAssetPath = this.getPhotoPath(index);
			if (photoAssetPath != "") {
				final Uri shareable = findMediaUri(
						this,
						new File(this.exportPhoto(index, canSetWallpaper).getPath()));

				if (shareable != null) {
					Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					setAsIntent.setDataAndType(shareable, "image/*");
					setAsIntent.putExtra("mimeType", "image/*");
					// The grants give read and write access to the Uri. NEW_TASK lets the
					// chooser run in its own task.
					setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					setAsIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					final Intent chooserIntent = Intent.createChooser(setAsIntent,
							getString(R.string.set_as_chooser_title));
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					try {
						this.startActivity(chooserIntent);
					} catch (ActivityNotFoundException e) {

						if (WallpaperHelper.hasFallbackScreen()) {
							WallpaperHelper.openFallbackScreen(this);
						} else {

							// Fall back to setting the wallpaper directly
							try {
								if (photoAssetPath != "") {
									try {
										wallpaperPending = true;
										InputStream stream = this.getResources().getAssets().open(photoAssetPath);
										WallpaperManager wm = WallpaperManager.getInstance(this);
										wm.setStream(stream);
										stream.close();
									} catch (IOException ioException) {
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper,
												Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException npe) {
							}

						}
					}
				}
			}
		}
	}

	/**
	 * When WRITE_EXTERNAL_STORAGE is already granted, sets the current page as wallpaper at once.
	 * Otherwise it requests the permission, first showing a rationale dialog when the system asks
	 * for one; only the OK button leads on to the request. The answer arrives in
	 * onRequestPermissionsResult with code 2.
	 */
	private void checkStoragePermission()
	{
		permissionRequestCode = 2;
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {

			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				this.showMessageDialog(this.getString(
						R.string.file_save_permission_request),
				new DialogInterface.OnClickListener() {
						@Override
						public final void onClick(DialogInterface dialog, int which)
						{
							if (which == DialogInterface.BUTTON_POSITIVE) {
								String[] permissions
										= new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE
								};
								ActivityCompat.requestPermissions(Gallery57517_Content.this,
										permissions, permissionRequestCode);
							}
						}
					});
			} else {
				String[] permissions = new String[]{
						Manifest.permission.WRITE_EXTERNAL_STORAGE
				};
				ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
			}
		} else {
			this.setWallpaper(pager.getCurrentItem());
		}

	}

	/**
	 * As an inner class it reads and clears the activity's wallpaperPending. A wallpaper change
	 * that arrives while the flag is false shows nothing.
	 */
	final class WallpaperChangedReceiver extends BroadcastReceiver
	{

		private WallpaperChangedReceiver()
		{
		}

		@Override
		public final void onReceive(Context context, Intent intent)
		{
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
						.show();
				wallpaperPending = false;
			}

		}
	}

	/**
	 * Page count is re-read from the photo file array on each call. fragmentRefs maps each
	 * position to the last fragment instantiated there; destroyItem clears that reference but
	 * keeps the key.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{

		Map<Integer, WeakReference<Fragment>> fragmentRefs;

		public PhotoPagerAdapter(FragmentManager fm)
		{
			super(fm);
			this.fragmentRefs = new HashMap<>();
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object)
		{
			super.destroyItem(container, position, object);
			WeakReference<Fragment> fragmentRef = this.fragmentRefs.get(position);

			if (fragmentRef != null) {
				fragmentRef.clear();
			}

		}

		@Override
		public final int getCount()
		{
			return Gallery57517_Content.this.getResources()
					.getStringArray(R.array.Gallery57517_photo_files).length;
		}

		@Override
		public final Fragment getItem(int index)
		{
			Resources res = Gallery57517_Content.this.getResources();
			if (res == null) {
				return null;
			} else {
				String[] photoFileNames = res.getStringArray(R.array.Gallery57517_photo_files);
				String[] photoTitles = res.getStringArray(R.array.Gallery57517_photo_titles);
				String[] photoCaptions = res.getStringArray(R.array.Gallery57517_photo_captions);
				// The index must be valid in all three arrays. Each fragment gets the asset path,
				// title, caption, current caption flag and the shared imageCache.
				return photoFileNames != null && photoTitles != null
						&& photoCaptions != null
						? PhotoViewerFragment.newInstance("Gallery57517/gallery_0/"
						+ photoFileNames[index], photoTitles[index],
						photoCaptions[index], Gallery57517_Content.this.captionsVisible,
						imageCache) : null;
			}
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position)
		{
			Object obj = super.instantiateItem(container, position);
			if (obj != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment) obj;
				// The previous reference for the position is cleared before being replaced, so a
				// stale entry cannot reach a fragment that has been removed.
				WeakReference<Fragment> oldFragmentRef = fragmentRefs.get(position);
				if (oldFragmentRef != null) {
					oldFragmentRef.clear();
				}

				fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
			}

			return obj;
		}
	}
}
