/*
 * Serves files packed in the app's assets over content URIs, treating the URI path minus its
 * leading slash as the asset path. openAssetFile and openTypedAssetFile both return a descriptor
 * into the asset, or throw FileNotFoundException with a localized message. query reports one row
 * with a name, an optional size and a MIME type for the same path. Every type answer is
 * image/jpeg, and insert, update and delete change nothing. The AssetManager is fetched once in
 * onCreate and shared by every read.
 */
package com.myapp.Cute.Heart.Wallpapers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Set in onCreate, which the platform runs before the other provider calls; every open and
     * query reads through it.
     */
    private AssetManager assets;

    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI is reported as JPEG, whatever the asset's real format.
        return "image/jpeg";
    }

    /**
     * Builds the FileNotFoundException message from a string resource, with the URI as its format
     * argument.
     */
    private static String buildOpenErrorMessage(Uri uri) {
        return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // Plain file opens get no descriptor; reads are served by the asset-descriptor methods
        // below.
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode)
            throws FileNotFoundException {
        String path = uri.getPath().substring(1);
        if (path == null) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
        try {
            // openFd returns an offset and length inside the APK and works only for assets stored
            // uncompressed; any IOException is reported as FileNotFoundException, the one checked
            // exception this method declares.
            return assets.openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mode, Bundle opts)
            throws FileNotFoundException {
        // Same lookup as openAssetFile; neither the MIME filter in mode nor opts is checked, so
        // every requested type gets the same asset.
        String path = uri.getPath().substring(1);
        if (path == null) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
        try {
            return assets.openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection,
            String selection, String[] selectionArgs, String sortOrder) {
        // Projection, selection and sort order are ignored; the row always describes the asset
        // named by the URI path.
        String path = uri.getPath().substring(1);
        // Zero means unknown: either the asset could not be opened or it is empty, and in both
        // cases the SIZE column is left out.
        long assetLength = 0;
        if (path != null) {
            try {
                AssetFileDescriptor afd = assets.openFd(path);
                if (afd != null) {
                    assetLength = afd.getLength();
                    try {
                        // The descriptor is only needed for its length, so it is closed right
                        // away.
                        afd.close();
                    } catch (IOException e) {
                        /* The length is already known */
                    }
                }
            } catch (IOException e) {
                /* Asset could not be opened; report no size */
            }
        }
        // Column order must match the addRow values below; for example, a length of 52000 gives
        // the row name, 52000, image/jpeg, name.
        String[] columns = assetLength == 0 ? new String[] {
                OpenableColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATA
        } : new String[] {
                OpenableColumns.DISPLAY_NAME,
                OpenableColumns.SIZE,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATA
        };
        MatrixCursor cursor = new MatrixCursor(columns);
        if (assetLength == 0) {
            //noinspection UnnecessaryBoxing
            cursor.addRow(new Object[]{
                    uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()
            });
        } else {
            //noinspection UnnecessaryBoxing
            cursor.addRow(new Object[]{
                    uri.getLastPathSegment(), Long.valueOf(assetLength), "image/jpeg", uri.getLastPathSegment()
            });
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes are not supported: insert returns null, and update and delete report zero rows
        // changed.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
