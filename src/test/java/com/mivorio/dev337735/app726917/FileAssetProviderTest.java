/*
 * Exercises FileAssetProvider, through the content resolver and by direct calls, for one bundled
 * image and one path with no asset behind it. The expected size is the byte count that assetLength
 * reads from the asset itself. A query must give the display name, size and MIME type, and it
 * leaves out the size column for the missing path. Opening must yield a descriptor of the full
 * length, and a missing asset must raise FileNotFoundException naming the URI.
 */
package com.mivorio.dev337735.app726917;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    private static final String AUTHORITY = "com.mivorio.dev337735.app726917.provider.FileAssetProvider";
    private static final String ASSET = "Gallery121015/gallery_726917_337735_121015/red.jpg";

    /**
     * Registers the provider under AUTHORITY, so resolver calls on these content URIs reach it.
     */
    private final FileAssetProvider provider = Robolectric.setupContentProvider(FileAssetProvider.class, AUTHORITY);
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    /**
     * The URI path after the authority is the asset path inside the app's assets.
     */
    private final Uri asset = Uri.parse("content://" + AUTHORITY + "/" + ASSET);
    private final Uri missing = Uri.parse("content://" + AUTHORITY + "/Gallery121015/missing.jpg");

    private static long assetLength() throws Exception {
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open(ASSET);
        long length = 0;
        // Counts bytes until read returns -1 at the end of the stream.
        while (in.read() != -1) {
            length++;
        }
        in.close();
        return length;
    }

    @Test
    public void queryGivesNameSizeAndTypeAndLeavesSizeOutForAMissingAsset() throws Exception {
        Cursor cursor = resolver.query(asset, null, null, null, null);
        cursor.moveToFirst();
        assertEquals("red.jpg", cursor.getString(cursor.getColumnIndex("_display_name")));
        assertEquals(assetLength(), cursor.getLong(cursor.getColumnIndex("_size")));
        assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
        assertEquals("image/jpeg", resolver.getType(asset));

        cursor = resolver.query(missing, null, null, null, null);
        cursor.moveToFirst();
        // getColumnIndex gives -1 for an absent column, so the size column is missing here. The
        // name still comes from the URI's last segment.
        assertEquals(-1, cursor.getColumnIndex("_size"));
        assertEquals("missing.jpg", cursor.getString(cursor.getColumnIndex("_display_name")));
    }

    @Test
    public void opensAnAssetAndRefusesAMissingOne() throws Exception {
        // The descriptor must cover the whole asset, not a part of it.
        AssetFileDescriptor descriptor = resolver.openAssetFileDescriptor(asset, "r");
        assertEquals(assetLength(), descriptor.getLength());
        descriptor.close();
        descriptor = provider.openTypedAssetFile(asset, "image/*", null);
        assertEquals(assetLength(), descriptor.getLength());
        descriptor.close();

        try {
            provider.openAssetFile(missing, "r");
            // Reached only if no exception was thrown.
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open file " + missing, e.getMessage());
        }
        try {
            provider.openTypedAssetFile(missing, "image/*", null);
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open file " + missing, e.getMessage());
        }
    }
}
