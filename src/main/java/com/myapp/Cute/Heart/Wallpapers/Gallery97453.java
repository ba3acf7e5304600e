/*
 * Shows a grid of thumbnails for photos stored as assets under Gallery97453/gallery_0/, and lets
 * the user open a photo's detail screen, set it as wallpaper or share it. A tap reaches openDetail
 * through the PhotoIndexListener callback. A long press builds a context menu whose group id (1
 * for wallpaper, 3 for share) and item id (the adapter position) drive onContextItemSelected.
 * Setting a wallpaper needs write-storage permission: the position is kept in pendingItemId and
 * used either at once or after onRequestPermissionsResult sees code 2. The wallpaper path either
 * streams the asset into WallpaperManager or exports it to the public Pictures folder, registers
 * it with MediaStore and offers it through a chooser.
 */
package com.myapp.Cute.Heart.Wallpapers;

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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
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
import java.io.OutputStream;

public class Gallery97453 extends AndromoActivity implements PhotoIndexListener {
    /**
     * Read once when the class loads; when false, no wallpaper menu entry is added and both
     * wallpaper methods return at once.
     */
    private static boolean canSetWallpaper = !DeviceRestrictions.isWallpaperDisabled();
    /**
     * Static so ThumbnailHolder can read it; together with canSetWallpaper it decides whether a
     * long press opens a menu at all.
     */
    private static boolean canShare = true;

    /**
     * -1 means not yet resolved; onCreate fills it in from SourceIdProvider.
     */
    int sourceId = -1;
    private static AndromoActivity.ParentNavigation navigationHelper = new AndromoActivity.ParentNavigation();

    protected RecyclerView recyclerView;

    ThumbnailAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;

    private int pendingIndex = -1;

    /**
     * Set just before WallpaperManager.setStream, so the wallpaper-changed broadcast that follows
     * shows a success toast; cleared again on failure or once the toast is shown.
     */
    private boolean wallpaperPending = false;

    /**
     * Pixel width of one grid cell, computed in onCreate and passed to the adapter as the side of
     * each square thumbnail.
     */
    private int columnWidth = 0;

    private int spanCount = 0;

    /*
     * 0: list
     * 1: grid
     */
    private int layoutType = 1;

    /**
     * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // The broadcast fires for any wallpaper change, so the flag limits the toast to
            // changes this screen started.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
                        .show();
                wallpaperPending = false;
            }
        }
    }

    private Uri exportPhoto(int item, boolean asWallpaper) {
        String assetPath = getAssetPath(item);
        Uri assetUri = null;
        File mediaFile = null;

        if (assetPath != "") {
            assetUri = Uri.parse(assetPath);
        } else {
            return assetUri;
        }

        if (null == assetUri) {
            return assetUri;
        }

        String fileExtension = assetUri.getLastPathSegment();
        // The extension keeps its dot: for "heart.jpg", lastIndexOf finds the '.', giving ".jpg".
        fileExtension = fileExtension.substring(fileExtension.lastIndexOf("."));
        String assetName = assetUri.getLastPathSegment();
        if (asWallpaper) {
            if (null != assetName && !"".equals(assetName)) {
                fileExtension = assetName.substring(assetName.lastIndexOf("."));
                assetName = "wallpaper";
            } else {
                assetName = "wallpaper";
                fileExtension = ".jpg";
            }
        } else {
            if (null == assetName || "".equals(assetName)) {
                assetName = "image";
                fileExtension = ".jpg";
            }
        }

        /* Save the photo */
        File galleryDir = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            /* On API 8 and up, use this API to find and create the gallery path */
            galleryDir = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    File.separator + "Cute Heart Wallpapers");
        } else {
            /* On earlier versions, try our best guess */
            galleryDir = new File(Environment.getExternalStorageDirectory()
                    + File.separator + "Pictures"
                    + File.separator + "Cute Heart Wallpapers");
        }
        // Creates the folder along with any missing parents; a folder that cannot be made shows up
        // later as an IOException from the copy.
        if (!galleryDir.exists()) {
            galleryDir.mkdirs();
        }

        String galleryPath = galleryDir.getAbsolutePath();
        String pathResult = null;

        if (null != galleryPath) {
            pathResult = uniqueFilePath(galleryPath, assetName, fileExtension);
        }
        Uri mediaScanUri = null;

        if (null != pathResult) {
            mediaScanUri = Uri.parse(pathResult);
            if (null != mediaScanUri) {
                mediaFile = new File(mediaScanUri.getPath());
            }
        }

        if (null != mediaFile) {
            try {
                // Opens the asset by the relative path from getAssetPath, not by the parsed URI.
                AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);
                copyStream(afd, mediaFile);

                /* Ensure that the added file will be visible immediately */
                //noinspection deprecation
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mediaScanUri));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return mediaScanUri;
    }

    /**
     * Turns a file on external storage into a MediaStore content URI. It looks for a row whose
     * DATA column equals the file's absolute path and appends that row's _ID, so id 42 gives
     * .../images/media/42. If there is no such row, it inserts one holding only the path, or
     * returns null when the file does not exist. The cursor is closed on both branches.
     */
    private static Uri findOrInsertMediaUri(Context context, File mediaFile) {
        String mediaPath = mediaFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { mediaPath }, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(
                    cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    String.valueOf(id));
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (!mediaFile.exists()) {
                return null;
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, mediaPath);
            return context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    private static String uniqueFilePath(String galleryPath,
            String assetName, String fileExtension) {
        String filePath = assetName + fileExtension;
        File file = new File(galleryPath, filePath);
        int counter = 0;
        while (file.exists()) {
            counter++;
            filePath = assetName + counter + fileExtension;
            file = new File(galleryPath, filePath);
        }
        return "file://" + galleryPath + File.separator + filePath;
    }

    /**
     * Copies the asset's bytes into targetFile in 8 KB chunks, overwriting it. On any failure it
     * closes whichever streams were opened and rethrows, so the caller still sees the exception.
     * On success, both streams are closed after the loop, and closing the buffered output flushes
     * its last bytes to the file.
     */
    private static void copyStream(AssetFileDescriptor afd, File targetFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            try {
                byte[] buffer = new byte[8192];

                inputStream = new BufferedInputStream(afd.createInputStream());
                outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));
                int read;

                // read returns -1 at the end of the stream; only the bytes actually read are
                // written, so a short final chunk is copied exactly.
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        } catch (Throwable t) {
            /* Close whatever was opened before the failure */
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
            // Reached only when closing succeeded, so the original failure is rethrown; a failure
            // while closing is thrown in its place by the catch above.
            throw t;
        }

        try {
            inputStream.close();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }


    /**
     * Maps a position to an asset path using the Gallery97453_photo_files array. An empty entry
     * yields "", which callers treat as meaning no photo. The position must lie within that array,
     * or the lookup throws ArrayIndexOutOfBoundsException.
     */
    private String getAssetPath(int item) {
        String[] resPaths = getResources().getStringArray(R.array.Gallery97453_photo_files);
        String assetPath = "";

        if (!"".equals(resPaths[item])) {
            assetPath = "Gallery97453/gallery_0/" + resPaths[item];
        }
        return assetPath;
    }

    /**
     * Before Gingerbread, unless WallpaperCompat prefers a chooser, streams the asset straight
     * into WallpaperManager. Otherwise it hands off to setPhotoAsImage, which exports the file and
     * asks another app to set it.
     */
    private void setWallpaper(int item) {
        if (!canSetWallpaper) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperCompat.prefersChooser()) {
            String assetPath = getAssetPath(item);
            if (assetPath != "") {
                try {
                    // Set before setStream so the wallpaper-changed broadcast that follows finds
                    // it true.
                    wallpaperPending = true;
                    InputStream drawableStream = getResources().getAssets().open(assetPath);
                    try {
                        WallpaperManager.getInstance(this).setStream(drawableStream);
                    } finally {
                        drawableStream.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            setPhotoAsImage(item);
        }
    }

    /**
     * Exports the photo as a wallpaper file, resolves its MediaStore URI and offers it through an
     * ACTION_ATTACH_DATA chooser with read and write grants. If no activity can take the chooser,
     * WallpaperCompat's fallback handler is opened when one exists. Otherwise the asset is
     * streamed into WallpaperManager, as in setWallpaper.
     */
    private void setPhotoAsImage(int item) {
        if (!canSetWallpaper) {
            return;
        }

        String assetPath = getAssetPath(item);
        if (assetPath == "") {
            return;
        }

        // canSetWallpaper is true at this point, so the export always uses the "wallpaper" file
        // name.
        Uri mediaUri = exportPhoto(item, canSetWallpaper);

        /* Convert the exported file path to its content:// form */
        Uri fileUri = findOrInsertMediaUri(this, new File(mediaUri.getPath()));

        if (null != fileUri) {
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(fileUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent chooserIntent = Intent.createChooser(
                    intent, getString(R.string.set_as_chooser_title));
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivityTitleForAnalytics();
            try {
                startActivity(chooserIntent);
            } catch (ActivityNotFoundException ex) {
                /* Fall-through to the Wallpaper Manager API */
                boolean fallBackSetWallpaper = false;

                // Only one fallback runs: either the handler is opened, or the stream is written
                // below.
                if (WallpaperCompat.hasFallbackHandler()) {
                    WallpaperCompat.openFallbackHandler(this);

                } else {
                    fallBackSetWallpaper = true;
                }

                if (fallBackSetWallpaper) {
                    try {
                        if (assetPath != "") {
                            wallpaperPending = true;
                            InputStream drawableStream = getResources()
                                    .getAssets().open(assetPath);
                            try {
                                WallpaperManager.getInstance(this).setStream(drawableStream);
                            } finally {
                                drawableStream.close();
                            }
                            getActivityTitleForAnalytics();
                        }
                    } catch (IOException e1) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                .show();
                    } catch (NullPointerException e1) {
                        /* Ignore */
                    }
                }
            }
        }
    }

    /**
     * Supplies one square thumbnail cell per entry in Gallery97453_photo_index_files and loads the
     * images through the shared ImageCache. The listener given to the constructor is passed to
     * every holder, so taps reach openDetail. Menu actions use the same position against
     * Gallery97453_photo_files, so both arrays need the same order and length.
     */
    public static final class ThumbnailAdapter extends RecyclerView.Adapter {

        private ImageCache imageLoader = null;
        private final LayoutInflater inflater;
        int photoArrayId = R.array.Gallery97453_photo_index_files;
        Resources resources;
        String[] photoPaths;
        private int thumbnailSize;

        private PhotoIndexListener listener;

        public static final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            private PhotoIndexListener clickListener;

            /**
             * Sizes the ImageView to itemWidth by itemWidth, so every cell is square and exactly
             * one grid column wide.
             */
            public ThumbnailHolder(View itemView, int itemWidth, PhotoIndexListener listener) {
                super(itemView);
                clickListener = listener;
                itemView.setOnClickListener(this);

                // A menu listener is attached only when at least one menu action is allowed.
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    thumbnail.setLayoutParams(
                            new LinearLayout.LayoutParams(itemWidth, itemWidth));
                }
            }

            @Override
            public final void onClick(View v) {
                if (null != clickListener) {
                    // The adapter position is also the index into the photo arrays that the detail
                    // screen receives.
                    int pos = getAdapterPosition();
                    clickListener.openDetail(pos);
                }
            }

            @Override
            public final void onCreateContextMenu(
                    ContextMenu menu, View v,
                    ContextMenu.ContextMenuInfo menuInfo) {

                // The item id carries the position, and the group id (1 for wallpaper, 3 for
                // share) tells onContextItemSelected which action was chosen.
                int itemId = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (canSetWallpaper) {
                    menu.add(1, itemId, 0, R.string.photo_context_menu_wallpaper);
                }

                if (canShare) {
                    menu.add(3, itemId, 0, R.string.photo_context_menu_share);
                }
            }
        }

        public ThumbnailAdapter(Context context, int itemWidth, PhotoIndexListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            photoPaths = resources.getStringArray(photoArrayId);
            thumbnailSize = itemWidth;
            this.listener = listener;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            return new ThumbnailHolder(v, thumbnailSize, listener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ThumbnailHolder holderData = (ThumbnailHolder)viewHolder;
            if (null != holderData && null != holderData.thumbnail) {
                // Same folder prefix as getAssetPath, so the cache key is the asset path itself.
                String imageResource = "Gallery97453/gallery_0/" + photoPaths[position];
                ThumbnailRequest imageIdent = new ThumbnailRequest(holderData.thumbnail, imageResource);
                // The tag records which asset this view is waiting for; it is cleared when the
                // cache already has the drawable and the image is shown at once.
                holderData.thumbnail.setTag(imageResource);
                BitmapDrawable imageDrawable = imageLoader.getDrawable(imageResource, imageIdent);

                if (null != imageDrawable) {
                    holderData.thumbnail.setImageDrawable(imageDrawable);
                    holderData.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final int getItemCount() {
            return photoPaths.length;
        }
    }

    /**
     * Loads the detail activity class by name and starts it with the tapped position under
     * "index_position". CLEAR_TOP closes any activities above an instance that is already running.
     * If the class cannot be found, the tap does nothing.
     */
    @Override
    public final void openDetail(int index) {
        try {
            Class<?> contentClass = Class.forName(
                    "com.myapp.Cute.Heart.Wallpapers.Gallery97453_Content");
            Intent intentObj = new Intent(this, contentClass);
            intentObj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentObj.putExtra("index_position", index);
            ActivityLauncher.start(this, intentObj);
        } catch (ClassNotFoundException cnf) {
            /* Do nothing */
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery97453_activity_title);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        return navigationHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        /* Handle a delayed ad load/banner display */
        findViewById(R.id.contentAdLayout);
        BannerAd.getInstance();
    }

    /**
     * Registers the wallpaper receiver first, resolves sourceId, then sizes the grid from the
     * display and attaches the adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (sourceId == -1) {
            sourceId = SourceIdProvider.get(this);
        }

        setToolbarTitle(R.string.Gallery97453_activity_title);

        // Find the RecyclerView and set up its adapter
        recyclerView = findViewById(R.id.recycler);

        if (null != recyclerView) {
            WindowManager window = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            Display display = window.getDefaultDisplay();
            /* Columns of about a third of the shorter screen side, stretched to fill the width */
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / columnWidth;
            if (spanCount < (double)(display.getWidth()) / (double)columnWidth) {
                spanCount++;
            }
            columnWidth = (display.getWidth() / spanCount);

            recyclerView.setHasFixedSize(true);

            // layoutType is 1, so a grid is built; type 0 and any other value give a single-column
            // list.
            switch (layoutType) {
            case 0:
                layoutManager = new LinearLayoutManager(this);
                break;
            case 1:
                layoutManager = new GridLayoutManager(this, spanCount);
                break;
            default:
                layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);

            adapter = new ThumbnailAdapter(this, columnWidth, this);

            if (layoutType == 1) {
                // Spacing decoration of 4 is added only in grid mode.
                recyclerView.addItemDecoration(new GridSpacingItemDecoration(this, 4f));
            }
            recyclerView.setAdapter(adapter);
        }

        /* Add a delayed ad load/banner display */
        findViewById(R.id.contentAdLayout);
        BannerAd.getInstance();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * The item id is the adapter position stored by onCreateContextMenu. Group 1 sets a wallpaper,
     * group 3 shares, group 2 is consumed with no action, and any other group goes to the
     * superclass. Every handled group returns true.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // A NO_POSITION adapter position is left to the superclass.
        if (itemId == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }
        boolean hasPermission = true;
        switch (item.getGroupId()) {
        case 1:
            if (!canSetWallpaper) {
                break;
            }
            // Remembers the request code and position so onRequestPermissionsResult can finish the
            // wallpaper action after the user answers.
            permissionRequestCode = 2;
            pendingItemId = itemId;

            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                hasPermission = false;
                // When the system advises showing a rationale, a dialog explains it first; OK
                // requests the permission, and Cancel drops the action.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    String title = getString(R.string.file_save_permission_request);
                    DialogInterface.OnClickListener permissionListener =
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(
                                                Gallery97453.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                permissionRequestCode);
                                    }
                                }
                            };
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    dialog
                        .setTitle(title)
                        .setPositiveButton(android.R.string.ok, permissionListener)
                        .setNegativeButton(android.R.string.cancel, permissionListener)
                        .create().show();
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            permissionRequestCode);
                }
            }

            // Without permission, the wallpaper waits for onRequestPermissionsResult.
            if (hasPermission) {
                setWallpaper(pendingItemId);
            }
            break;
        case 2:
            break;
        case 3:
            if (!canShare) {
                break;
            }
            Intent shareIntentObj = null;
            if (canShare) {
                shareIntentObj = new Intent(Intent.ACTION_SEND);
                shareIntentObj.setType("image/jpeg");
                String assetPath = getAssetPath(itemId);
                if (assetPath != "") {
                    // The URI targets FileAssetProvider, which strips the leading slash and opens
                    // the asset, for example Gallery97453/gallery_0/x.jpg; the image/jpeg type
                    // matches that provider's getType.
                    shareIntentObj.putExtra(Intent.EXTRA_STREAM,
                            Uri.parse("content://com.myapp.Cute.Heart.Wallpapers" +
                                    ".provider.FileAssetProvider/" + assetPath));
                } else {
                    shareIntentObj = null;
                }
            }
            if (null != shareIntentObj) {
                Intent chooserIntent = Intent.createChooser(
                        shareIntentObj, getString(R.string.share_using));
                startActivity(chooserIntent);
            }
            break;
        default:
            return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onPause() { super.onPause(); }

    @Override
    public void onStart() { super.onStart(); }

    @Override
    public void onStop() { super.onStop(); }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; a receiver left registered would keep this
        // destroyed activity referenced.
        unregisterReceiver(wallpaperReceiver);
    }
    /**
     * Set to 2 when a wallpaper action needs permission; onRequestPermissionsResult matches that
     * value.
     */
    int permissionRequestCode;
    /**
     * Position of the photo waiting for the permission answer.
     */
    private int pendingItemId;
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {

        // Code 2 resumes the wallpaper for pendingItemId only when permission is granted; an empty
        // grantResults, as from an interrupted request, counts as a denial. Other codes go to the
        // superclass.
        switch (requestCode) {
        case 2:
            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setWallpaper(pendingItemId);
            }
            return;
        }

        super.onRequestPermissionsResult(requestCode , permissions, grantResults);
    }
}
