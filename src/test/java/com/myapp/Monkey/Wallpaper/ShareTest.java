/*
 * Robolectric tests of sharing a photo and of the two content providers behind shared URIs. A
 * share from the long-press dialog must wrap an ACTION_SEND in a chooser whose stream URI, on
 * FileAssetProvider, reads back as the asset's name, size, MIME type and bytes; a URI naming no
 * asset must still answer a query but fail to open; and a copy saved under Pictures/Monkey
 * Wallpaper must be readable through the app's FileProvider authority.
 */
package com.myapp.Monkey.Wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ShareTest
{
    /**
     * Opens the URI through the resolver, reads it to the end and closes it; an open failure
     * propagates, which the missing-photo test catches.
     */
    private static byte[] readAll(ContentResolver resolver, Uri uri) throws Exception
    {
        try (InputStream in = resolver.openInputStream(uri))
        {
            return in.readAllBytes();
        }
    }

    @Test
    public void shareSendsTheContentUriThatReadsAsThePhoto() throws Exception
    {
        Gallery119825 gallery = GalleryTest.launchGallery();
        RecyclerView recycler = gallery.findViewById(R.id.recycler);

        // Position 2 is blue_triangle.jpg; in the long-press dialog item 1 is share, while item 0
        // is set as wallpaper.
        recycler.findViewHolderForAdapterPosition(2).itemView.performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri photo = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // After the authority, the URI path is the asset path, unchanged.
        assertEquals("content://com.myapp.Monkey.Wallpaper.provider.FileAssetProvider/Gallery119825/gallery_0/blue_triangle.jpg", photo.toString());

        ContentResolver resolver = gallery.getContentResolver();
        byte[] expected;
        try (InputStream asset = gallery.getAssets().open("Gallery119825/gallery_0/blue_triangle.jpg"))
        {
            expected = asset.readAllBytes();
        }
        // A null projection asks for the provider's default columns, which here must include name,
        // size and MIME type.
        try (Cursor row = resolver.query(photo, null, null, null, null))
        {
            assertTrue(row.moveToFirst());
            assertEquals("blue_triangle.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(expected.length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
        }
        assertArrayEquals(expected, readAll(resolver, photo));
    }

    @Test
    public void uriNamingNoPhotoHasNoSizeAndFailsToOpen() throws Exception
    {
        Gallery119825 gallery = GalleryTest.launchGallery();
        Uri missing = Uri.parse("content://com.myapp.Monkey.Wallpaper.provider.FileAssetProvider/Gallery119825/gallery_0/none.jpg");

        try (Cursor row = gallery.getContentResolver().query(missing, null, null, null, null))
        {
            assertTrue(row.moveToFirst());
            assertEquals("none.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // getColumnIndex gives -1 for an absent column, so the row has no SIZE column at all,
            // rather than a zero or null size.
            assertFalse(row.getColumnIndex(OpenableColumns.SIZE) >= 0);
        }
        try
        {
            readAll(gallery.getContentResolver(), missing);
            fail();
        } catch (FileNotFoundException e)
        {
            // The message is compared exactly, URI included.
            assertEquals("Unable to open file " + missing, e.getMessage());
        }
    }

    @Test
    public void copyInThePicturesFolderReadsThroughFileProviderWrapper() throws Exception
    {
        Gallery119825 gallery = GalleryTest.launchGallery();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File copies = new File(pictures, "Monkey Wallpaper");
        // Robolectric keeps the public folders apart from the storage root; a device has them in it.
        ShadowEnvironment.setExternalStorageDirectory(pictures.getParentFile().toPath());
        // The copy is written directly with three known bytes, so the read below checks the
        // provider and not any app action.
        File copy = new File(copies, "wallpaper.jpg");
        copies.mkdirs();
        Files.write(copy.toPath(), new byte[] { 1, 2, 3 });

        // getUriForFile throws IllegalArgumentException for a file outside the provider's
        // configured paths, so getting a URI shows the Pictures folder is covered.
        Uri uri = FileProvider.getUriForFile(gallery, "com.myapp.Monkey.Wallpaper.fileprovider", copy);
        assertEquals("com.myapp.Monkey.Wallpaper.fileprovider", uri.getAuthority());
        assertArrayEquals(new byte[] { 1, 2, 3 }, readAll(gallery.getContentResolver(), uri));
    }
}
