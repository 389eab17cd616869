/*
 * Shows bundled asset photos as square thumbnails in a grid (or a list), opens a detail screen
 * when one is tapped, and offers a long-press menu to set a photo as wallpaper or share it. Photo
 * names come from string-array resources and are resolved under an asset folder, and adapter
 * positions double as indexes into the full-size photo array. A wallpaper request goes through
 * onContextItemSelected, which gets storage write permission (resuming in
 * onRequestPermissionsResult if it has to ask) and then calls setAsWallpaper. That method either
 * streams the asset into WallpaperManager or copies it to public Pictures, finds its MediaStore
 * URI and offers it to a "Set as" chooser. A receiver registered in onCreate and unregistered in
 * onDestroy shows one toast after a wallpaper change while wallpaperSetPending is set.
 */
package com.dranoto.green.wallpapers.green.green;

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

public class Gallery57517 extends AndromoActivity implements IntCallback
{
    /**
     * Static so the static ThumbnailHolder can read it when deciding which context-menu entries
     * exist; it is computed once when the class loads.
     */
    private static boolean canSetWallpaper = !DeviceCheck.isWallpaperBlocked();
    private static boolean canShare = true;
    /**
     * Shared by every instance of this screen and consulted by shouldShowAds.
     */
    private static AndromoActivity.AdSettings adSettings = new AndromoActivity.AdSettings();

    PhotoAdapter adapter;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * -1 means not yet resolved; onCreate fills it once from ActionHandler.resolveIndex.
     */
    int cachedIndex = -1;
    /**
     * Set to 2 before a permission request so onRequestPermissionsResult can match the answer to
     * the wallpaper action.
     */
    int permissionRequestCode;
    /**
     * Remembers which photo the wallpaper action was for, across the asynchronous permission
     * prompt.
     */
    private int pendingItemPosition;
    private int lastIndex = -1;
    /**
     * True only between a direct WallpaperManager write and the next wallpaper-changed broadcast,
     * so the receiver toasts only for changes this screen started.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Held in a final field so the same instance that onCreate registers is the one onDestroy
     * unregisters.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Both are derived from the display size in onCreate; columnWidth also becomes the thumbnail
     * edge length.
     */
    private int columnWidth = 0;
    private int spanCount = 0;

    private int layoutType = 1;  // 0 - list, 1 - grid

    /**
     * A BroadcastReceiver to learn if we changed wallpaper. It
     * simply displays a message to the user whenever we learn that
     * the wallpaper changed.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clearing the flag after the toast limits it to one message per wallpaper write, and
            // later changes made elsewhere stay silent.
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    private Uri saveImageToGallery(int index, boolean isWallpaper)
    {
        Uri targetUri = null;
        File targetFile = null;

        String path = getPhotoPath(index);
        if (path != "") {
            Uri uri = Uri.parse(path);

            if (uri != null) {
                String ext;
                String name = uri.getLastPathSegment();
                // The extension keeps its dot, so "leaf.jpg" gives ".jpg".
                int idx = name.lastIndexOf(".");
                ext = name.substring(idx);

                String title;
                // In wallpaper mode every save is titled "wallpaper", so repeated saves become
                // wallpaper.jpg, wallpaper1.jpg and so on through buildUniqueFileName.
                if (isWallpaper) {
                    if (name == null || ("").equals(name)) {
                        title = "wallpaper";
                        ext = ".jpg";
                    } else {
                        int dotIdx = name.lastIndexOf(".");
                        ext = name.substring(dotIdx);
                        title = "wallpaper";
                    }
                } else {
                    // File title
                    if (name == null || ("").equals(name)) {
                        title = "image";
                        ext = ".jpg";
                    } else {
                        title = name;
                    }
                }

                File saveDir;
                // Both branches end in the same Pictures/Green folder; the newer API supplies the
                // public Pictures directory and the older branch builds that path by hand.
                if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)) {
                    saveDir = new File(Environment.
                            getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Green");
                } else {
                    saveDir = new File(Environment.getExternalStorageDirectory() +
                            File.separator + "Pictures" + File.separator + "Green");
                }

                // Creates the whole folder chain on first use so the later FileOutputStream has a
                // parent directory.
                if (!saveDir.exists()) {
                    saveDir.mkdirs();
                }

                String fileUri = saveDir.getAbsolutePath();
                if (fileUri != null) {
                    fileUri = buildUniqueFileName(fileUri, title, ext);
                    if (fileUri != null) {
                        targetUri = Uri.parse(fileUri);
                        if (targetUri != null) {
                            targetFile = new File(targetUri.getPath());
                        }
                    }
                }

                if (targetFile != null) {
                    try {
                        // AssetManager.openFd only works for assets stored uncompressed; a
                        // compressed asset makes it throw, which the catch below handles like any
                        // other copy failure.
                        copyAssetToFile(getResources().getAssets().openFd(path), targetFile);
                        // The scan lets MediaStore index the new file, which findMediaUri looks up
                        // next.
                        final Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Without the partial copy findMediaUri has no file to offer, and the
                        // user learns that the wallpaper was not set.
                        targetFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return targetUri;
    }

    private static Uri findMediaUri(Context context, File file) {
        String absPath = file.getAbsolutePath();
        ContentResolver contentResolver = context.getContentResolver();
        Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor c = contentResolver.query(
                baseUri,
                new String[]{MediaStore.Images.ImageColumns._ID},
                MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[]{absPath}, null);
        if (c != null && c.moveToFirst()) {
            // The row id is appended to the images collection URI, so id 42 gives the collection
            // URI followed by "/42".
            int id = c.getInt(c.getColumnIndex(MediaStore.Images.ImageColumns._ID));
            c.close();
            return Uri.withAppendedPath(baseUri, String.valueOf(id));
        }
        if (c != null) {
            c.close();
        }
        if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATA, absPath);
            return context.getContentResolver().insert(baseUri, values);
        }

        return null;
    }

    private static String buildUniqueFileName(String path, String title, String ext) {
        String filePath;

        int n = 0;
        String fullPath = path + File.separator + title + ext;
        File f = new File(path, title + ext);

        while (f.exists()) {
            n++;
            String numberedName  = title + n + ext;
            fullPath = path + File.separator + numberedName;
            f = new File(path, numberedName);
        }
        filePath = "file://" + fullPath;
        return filePath;
    }

    /**
     * Streams the asset in 8 KB chunks until read returns -1. Both streams are closed in finally
     * whether or not the copy succeeded, and errors are rethrown to the caller. An exception
     * thrown while closing replaces any earlier one.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File output) throws IOException {
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            byte[] buffer = new byte[8*1024];
            bufferedInputStream = new BufferedInputStream(afd.createInputStream());
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(output));
            int bytesRead;
            while ((bytesRead = bufferedInputStream.read(buffer)) != -1) {
                bufferedOutputStream.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw(e);
        } finally {
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw(e);
            }
        }
    }

    /**
     * Returns the asset-relative path of the full-size photo, or "" when the array entry is empty.
     * index must lie within the array.
     */
    private String getPhotoPath(int index) {
        String path = "";

        String[] files = getResources().getStringArray(R.array.Gallery57517_photo_files);
        if (files[index] != "") {
            path = "Gallery57517/gallery_0/" + files[index];
        }
        return path;
    }

    /*
    * Sets photo with index position as wallpaper
    * */
    private void setAsWallpaper(int index) {
        if (canSetWallpaper) {
            // The direct WallpaperManager write is used only on builds older than Gingerbread, and
            // only when WallpaperHelper does not prefer the chooser; every other case goes through
            // the chooser.
            if ((android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD) && !WallpaperHelper.preferSetAsChooser()) {
                /*
                * On old OS versions set photo as wallpaper directly
                * */
                setAsWallpaperDirect(index);
            } else {
                // Hand the image to a "Set as" chooser.
                attachAsWallpaper(index);
            }
        }
    }

    /*
    * Sets photo with index position as wallpaper
    * */
    private void setAsWallpaperDirect(int index) {
        // Streams the asset straight into WallpaperManager without saving a copy to storage.
        String path = getPhotoPath(index);

        if (path != "") {
            try {
                // The flag is raised before the write so the changed broadcast it triggers
                // produces the success toast; the catch lowers it again so no toast follows a
                // failed attempt.
                wallpaperSetPending = true;
                InputStream is = getResources().getAssets().open(path);
                WallpaperManager.getInstance(Gallery57517.this).
                        setStream(is);
                is.close();
            } catch (IOException e) {
                wallpaperSetPending = false;
                Toast.makeText(Gallery57517.this,
                        R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Saves the photo as "wallpaper" in the gallery, resolves a MediaStore URI for it and lets the
     * user choose an app to apply it. If no activity can take the chooser, it falls back to
     * WallpaperHelper's screen or to a direct stream write.
     */
    private void attachAsWallpaper(int index) {
        boolean isWallpaper = true;

        if (canSetWallpaper) {
            String path = getPhotoPath(index);

            if (path != "") {
                // Save image to gallery as 'wallpaper.(ext)'
                Uri uri = saveImageToGallery(index, isWallpaper);

                File file = new File(uri.getPath());
                Uri uriData = findMediaUri(Gallery57517.this, file);

                if (uriData != null) {
                    // ACTION_ATTACH_DATA with an image content URI is the "Set as" intent, and the
                    // grant flags let the chosen app open that URI.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(uriData, "image/*");
                    intent.putExtra("mimeType", "image/*");

                    intent.addFlags(
                            Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(intent,
                            getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chooser start as its own task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // Send back to standard set wallpaper procedure
                        if (WallpaperHelper.hasFallbackScreen()) {
                            WallpaperHelper.openFallbackScreen(this);
                        } else {
                            try {
                                if (path != "") {
                                    try {
                                        wallpaperSetPending = true;
                                        InputStream is = getResources().getAssets().open(path);
                                        WallpaperManager.getInstance(Gallery57517.this).
                                                setStream(is);
                                        is.close();
                                    } catch (IOException ex) {
                                        wallpaperSetPending = false;
                                        Toast.makeText(Gallery57517.this,
                                                R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException ex) {

                            }
                        }
                    }
                }
            }
        }
    }

    /*
    *  Interface implementation
    * */
    @Override
    public void accept(int param) {
        // Called by ThumbnailHolder with the tapped adapter position.
        launchContentAt(param);
    }

    private void launchContentAt(int index) {
        try {
            // The detail activity is looked up by name at run time; if the class cannot be found,
            // the tap does nothing.
            Class<?> content = Class.forName("com.dranoto.green.wallpapers.green.green.Gallery57517_Content");

            Intent intent = new Intent(this, content);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail screen reads this extra to know which photo to show first.
            intent.putExtra("index_position", index);   // Zero-based index

            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    /** Adapter exposing data to RecyclerView */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private AdManager imageCache = null;

        /**
         * The thumbnail array is separate from the full-size photo array read by getPhotoPath;
         * position N in one is taken to be the same photo as position N in the other.
         */
        int fileArrayResId = R.array.Gallery57517_photo_index_files;
        Resources resources;
        String[] photoFiles;

        private IntCallback clickListener;
        private int thumbSize;

        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private IntCallback clickListener;

            /**
             * size is the column width from onCreate, so every thumbnail is a square exactly one
             * column wide.
             */
            public ThumbnailHolder(View view, int size, IntCallback callback) {
                super(view);

                clickListener = callback;

                view.setOnClickListener(this);

                // The long-press menu is attached only when at least one of its actions is
                // allowed, so with both disabled a long press shows no empty menu.
                if (canSetWallpaper || canShare) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = view.findViewById(R.id.thumbnail); // Reference
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(
                            new LinearLayout.LayoutParams(size, size));    // Squared size
                }
            }

            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // getAdapterPosition returns -1 (NO_POSITION) when the item is being removed
                    // or rebound, and that value is passed on as it is.
                    final int position = getAdapterPosition();
                    clickListener.accept(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position is stored as the menu item id and the action as the group
                // id (1 wallpaper, 3 share); onContextItemSelected reads both back.
                final int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }	/*** class ThumbnailHolder ***/

        public PhotoAdapter(Context context, int thumbSize, IntCallback callback) {
            inflater = LayoutInflater.from(context);
            imageCache = AdManager.getInstance(context);

            resources = context.getResources();
            photoFiles = resources.getStringArray(fileArrayResId);

            this.thumbSize = thumbSize;
            this.clickListener = callback;
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder itemHolder, int position) {

            ThumbnailHolder holder = (ThumbnailHolder) itemHolder;
            if (holder != null) {
                if (holder.thumbnail != null) {

                    // Thumbnails live in the same asset folder as the full-size photos but are
                    // named by the thumbnail array.
                    String path = "Gallery57517/gallery_0/" + photoFiles[position];
                    ImageLoadTask itemLoader = new ImageLoadTask(holder.thumbnail, path);

                    // The tag records which path this view is waiting for. It is cleared at once
                    // when the drawable is available straight away and left in place while the
                    // loader works.
                    holder.thumbnail.setTag(path);
                    BitmapDrawable image = imageCache.getDrawable(path, itemLoader);
                    if (image != null) {
                        holder.thumbnail.setImageDrawable(image);
                        holder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The parent is given so the inflated root gets proper layout params, but it is not
            // attached, because RecyclerView attaches item views itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view, thumbSize, clickListener); // Selected reference passed via constructor
        }


    }	/*** class PhotoAdapter ***/

    @Override
    protected boolean usesDefaultLayout()
    {
        return false;
    }

    @Override
    public final String[] getActivityClassNames() {
        return getResources().getStringArray(
                R.array.activity_000_classes
        );
    }

    @Override
    protected String getActivityType() {
        return "Photo Index";
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.Gallery57517_activity_title);
    }

    @Override
    protected boolean shouldShowAds() {
        // Ads on this screen depend on the shared adSettings, checked under the key "none".
        return adSettings.isEnabled(this, "none");
    }

    @Override
    protected void setContentLayout()
    {
        // Set screen layout
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Reloads the content banner into the same layout that onCreate fills.
     */
    @Override
    public void loadAds() {
        super.loadAds();
        // Load new banner ad
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdBannerLoader.loadBanner(this, contentAdLayout, AdConfig.AdUnitIds.CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position set in onCreateContextMenu; -1 marks a stale
        // item and is left to the superclass.
        int position = item.getItemId();
        if (position == -1) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1: // Set as wallpaper
                if (canSetWallpaper) {
                    // Stores the code and the position before any prompt, because the permission
                    // answer arrives later in onRequestPermissionsResult.
                    permissionRequestCode = 2;
                    pendingItemPosition = position;

                    // If permission is already held, the wallpaper is set right away. If it was
                    // refused before, a rationale dialog asks first and only its OK button
                    // requests permission; otherwise the request goes out directly.
                    if (ContextCompat.checkSelfPermission(this,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery57517.this,
                                                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                permissionRequestCode);
                                    }
                                }
                            };

                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                            builder.setMessage(message)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create()
                                    .show();
                        } else {
                            ActivityCompat.requestPermissions(
                                    this,
                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode
                            );
                        }
                    } else {
                        setAsWallpaper(pendingItemPosition);
                    }
                }
                // The selection counts as consumed even when wallpaper setting is disabled, so the
                // event does not fall through to the superclass.
                return true;
            // Group 2 is never added by ThumbnailHolder; it is consumed without action.
            case 2:
                return true;
            case 3: // Share
                Intent intent = null;
                if (canShare)
                {
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/jpeg");

                    String path = getPhotoPath(position);
                    if (path != "") {
                        // The shared stream is the package's FileAssetProvider authority followed
                        // by the asset path, such as "Gallery57517/gallery_0/<name>", so the
                        // receiving app reads the asset without a copy on storage; the type is
                        // always declared as JPEG.
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.dranoto.green.wallpapers.green.green.provider.FileAssetProvider/" + path));

                        intent = Intent.createChooser(intent,
                                getString(R.string.share_using));
                    } else {
                        intent = null;
                    }
                }
                // intent stays null when sharing is disabled or the photo path is empty, and then
                // nothing is started.
                if (intent != null) {
                    startActivity(intent);
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register broadcast receiver now
        registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

        // Init class data
        if (cachedIndex == -1) {
            // Resolved only while the field still holds its -1 default.
            cachedIndex = ActionHandler.resolveIndex(this);
        }

        initActivity();

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // The base column is a third of the shorter screen side, and the span is rounded up so
            // columns cover the full width. On a 1000x1800 display the width is min(333, 600) =
            // 333, 1000 / 333 = 3 but 3.003 as a double, so span becomes 4 and width becomes 1000
            // / 4 = 250. On 1080x1920 it stays at 3 columns of 360.
            columnWidth = Math.min((display.getWidth() / 3), (display.getHeight() / 3));

            spanCount = display.getWidth() / columnWidth;
            if (spanCount < (double) display.getWidth() / (double) columnWidth) {
                // Fit last column (no empty space)
                spanCount++;
            }
            // Re-evaluate column size to fill device width
            columnWidth = display.getWidth() / spanCount;

            // Item changes never resize the RecyclerView itself, which lets it skip full
            // relayouts.
            recyclerView.setHasFixedSize(true);
            switch (layoutType)
            {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager =  new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // The same columnWidth sizes the square thumbnails, and this activity is the
            // IntCallback that receives taps.
            adapter = new PhotoAdapter(this, columnWidth, this);
            if (layoutType == 1) {
                // Spacing is added only in grid mode, matching the GridLayoutManager chosen above.
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0f));
            }
            recyclerView.setAdapter(adapter);
        }

        // Load new banner ad
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdBannerLoader.loadBanner(this, contentAdLayout, AdConfig.AdUnitIds.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {

        // The receiver registered in onCreate is removed after the superclass teardown, pairing
        // the two calls across the lifetime.
        super.onDestroy();

        // Unregister receiver
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode)
        {
            case 2:
                // Android delivers an empty result array when the request is interrupted, so the
                // length check prevents reading a missing grant. On approval the position saved
                // before the prompt is used.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingItemPosition);
                }
                break;
            default:
                // Any other request code belongs to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop() {

        super.onStop();
    }
}
