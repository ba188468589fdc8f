/*
 * Serves the app's bundled assets through content URIs, where the URI path minus its leading slash
 * names the asset. Every file is reported as image/jpeg. openAssetFile and openTypedAssetFile
 * return asset descriptors, and query returns one metadata row. Insert, update, delete and
 * openFile change or open nothing. onCreate caches the AssetManager that the other methods use.
 */
package com.mivorio.dev337735.app726917;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager assetManager;

    private static String buildErrorMessage(Uri uri) {
        // Builds a localized message containing the URI for each FileNotFoundException below.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // The type is fixed, whatever the URI names.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        this.assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Drops the leading slash, so "/images/a.jpg" becomes asset "images/a.jpg".
        String filename = uri.getPath().substring(1);
        if (filename == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try {
            // openFd succeeds only for assets stored uncompressed. Any IOException is reported as
            // FileNotFoundException.
            return this.assetManager.openFd(filename);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // Returns no descriptor, so reads rely on the asset-file methods.
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // This is the same lookup as openAssetFile. The MIME filter and options are ignored.
        String filename = uri.getPath().substring(1);
        if (filename == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try {
            return this.assetManager.openFd(filename);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Zero stands both for a failed open and for an empty asset.
        long length = 0;
        String filename = uri.getPath().substring(1);
        if (filename != null) {
            try {
                AssetFileDescriptor descriptor = this.assetManager.openFd(filename);
                if (descriptor != null) {
                    length = descriptor.getLength();
                    // The descriptor is opened only to read the size, then closed.
                    descriptor.close();
                }
            } catch (IOException e) {
            }
        }

        // When the size is unknown or zero, the _size column is left out entirely rather than
        // given a value.
        String[] columns = length == 0 ? new String[]{"_display_name", "mime_type", "_data"} : new String[]{"_display_name", "_size", "mime_type", "_data"};
        MatrixCursor cursor = new MatrixCursor(columns);
        if (length == 0) {
            // _data holds only the last path segment: "/images/a.jpg" gives "a.jpg" for both the
            // name and the data columns.
            cursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        } else {
            cursor.addRow(new Object[]{uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment()});
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
