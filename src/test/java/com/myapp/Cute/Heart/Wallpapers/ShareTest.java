/*
 * Tests the two ways photos leave the app as content URIs. Share sends the asset path under the
 * asset provider's authority. The provider answers type, query and open calls for an asset and
 * refuses a missing one. An exported wallpaper file is served by the FileProvider under its
 * wallpapers root. Helpers from GalleryTest and WallpaperTest launch the gallery and drive its
 * long-press menu.
 */
package com.myapp.Cute.Heart.Wallpapers;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShareTest {
    /**
     * Asset URIs are this prefix followed by the asset path; for example, ASSETS + PHOTO_3 names
     * the third photo.
     */
    static final String ASSETS = "content://com.myapp.Cute.Heart.Wallpapers.provider.FileAssetProvider/";

    static byte[] read(AssetFileDescriptor afd) throws Exception {
        try (InputStream in = afd.createInputStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void shareOffersThePhotoThroughTheAssetProvider() {
        Gallery97453 gallery = GalleryTest.launch();
        // Position 2 with entry 1 is the Share item of the third thumbnail, which is why PHOTO_3
        // is expected below.
        WallpaperTest.choose(gallery, 2, 1);
        Intent send = WallpaperTest.chosen(gallery, "Share using");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.parse(ASSETS + GalleryTest.PHOTO_3), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void assetProviderServesAnAssetAndRefusesAMissingOne() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri photo = Uri.parse(ASSETS + GalleryTest.PHOTO_2);
        byte[] bytes = WallpaperTest.assetBytes(GalleryTest.PHOTO_2);
        assertEquals("image/jpeg", resolver.getType(photo));
        // The query returns one row: DISPLAY_NAME and DATA hold only the file name, and SIZE holds
        // the asset's byte count.
        try (Cursor row = resolver.query(photo, null, null, null, null)) {
            row.moveToFirst();
            assertEquals("heart_2.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(bytes.length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
            assertEquals("heart_2.jpg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.DATA)));
        }
        assertArrayEquals(bytes, read(resolver.openAssetFileDescriptor(photo, "r")));
        assertArrayEquals(bytes, read(resolver.openTypedAssetFileDescriptor(photo, "image/*", null)));

        Uri missing = Uri.parse(ASSETS + "Gallery97453/gallery_0/none.jpg");
        try (Cursor row = resolver.query(missing, null, null, null, null)) {
            // For a missing asset the cursor still comes back, but it has no SIZE column, so
            // getColumnIndex gives -1.
            assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
        }
        try {
            resolver.openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The exact message is checked, and it includes the full URI.
            assertEquals("Unable to open file: " + missing, e.getMessage());
        }
    }

    @Test
    public void exportedWallpaperOpensThroughTheFileProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        /* On a device the public Pictures folder lies in the external storage; Robolectric puts
           it elsewhere unless told */
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        /* FileProvider keeps the roots of the sandbox's first test; a new process has none */
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>)roots.get(null)).clear();
        // Creating the provider registers it under its authority, so the resolver's
        // openInputStream below can reach it.
        Robolectric.buildContentProvider(FileProviderWrapper.class).create();

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Position 0 with entry 0 sets the first photo as wallpaper, which exports it as
        // wallpaper.jpg.
        WallpaperTest.choose(GalleryTest.launch(), 0, 0);
        Uri uri = FileProvider.getUriForFile(app, "com.myapp.Cute.Heart.Wallpapers.fileprovider",
                WallpaperTest.exported("wallpaper.jpg"));
        // The root name stands in the URI for the whole exported folder, so only the file name
        // follows it.
        assertEquals("/wallpapers/wallpaper.jpg", uri.getPath());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            // Reading through the provider must give the asset's own bytes, which shows the export
            // copies the photo unchanged.
            assertArrayEquals(WallpaperTest.assetBytes(GalleryTest.PHOTO_1), in.readAllBytes());
        }
    }
}
