/*
 * Robolectric tests of setting a photo as wallpaper from a thumbnail's long-press dialog. They
 * cover the storage permission with its rationale, denial and later grant; the copy into
 * Pictures/Monkey Wallpaper under a free name; the "Set as" chooser holding an ACTION_ATTACH_DATA
 * intent whose data lies under MediaStore's external images URI, with a media-scanner broadcast
 * for the copy; and the fallbacks when no app answers that chooser. The shadow below records what
 * WallpaperManager.setStream receives, and every test starts from a gallery whose thumbnails have
 * loaded.
 */
package com.myapp.Monkey.Wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = WallpaperTest.WallpaperManagerShadow.class)
public class WallpaperTest
{
    /**
     * Robolectric 4.18.1's own WallpaperManager shadow names an API 36 class and can't load on SDK
     * 35; this one keeps the wallpaper that setStream is given.
     */
    @Implements(WallpaperManager.class)
    public static class WallpaperManagerShadow
    {
        /**
         * Set by the shadow during setAsWallpaper and read back by the test afterwards.
         */
        static Bitmap wallpaper;
        static InputStream data;

        @Implementation
        protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which)
        {
            // Decoding reads the stream to its end; keeping the stream itself lets the test check
            // afterwards that the caller closed it.
            wallpaper = BitmapFactory.decodeStream(data);
            WallpaperManagerShadow.data = data;
            return 1;
        }
    }

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private Gallery119825 gallery;
    private ShadowActivity shadowGallery;
    private File copies;

    @Before
    public void startApp() throws Exception
    {
        gallery = GalleryTest.launchGallery();
        shadowGallery = shadowOf(gallery);
        copies = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Monkey Wallpaper");
    }

    /** Long presses the thumbnail at that position and chooses the first item, "set as wallpaper". */
    private void setAsWallpaper(int position)
    {
        RecyclerView recycler = gallery.findViewById(R.id.recycler);

        recycler.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        assertEquals("Photo", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    }

    /**
     * Checks one finished set-as: the copy holds the asset's exact bytes, the next started intent
     * is the chooser, and the last media-scanner broadcast names the copy.
     */
    private void assertCopyAndChooser(String copyName, String photoName) throws Exception
    {
        File copy = new File(copies, copyName);
        try (InputStream photo = gallery.getAssets().open("Gallery119825/gallery_0/" + photoName))
        {
            assertArrayEquals(photo.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }
        Intent chooser = shadowGallery.getNextStartedActivity();
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Set as", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertTrue(setAs.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        // Earlier copies sent their own scan broadcasts, so reduce keeps the last one; get throws
        // if no scan was sent at all.
        assertEquals(copy.getPath(), shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
            .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).reduce((a, b) -> b).get().getData().getPath());
    }

    @Test
    public void setAsWallpaperCopiesThePhotoOnlyWhileStorageIsGranted() throws Exception
    {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Storage that can't take the copy: the failure shows, and no chooser opens.
        copies.getParentFile().mkdirs();
        // A plain file where the folder should be makes the folder impossible to create, so the
        // copy fails.
        copies.createNewFile();
        setAsWallpaper(1);
        assertEquals(gallery.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
        assertNull(shadowGallery.getNextStartedActivity());
        // Removing that file lets the next attempt create the folder and copy.
        copies.delete();

        setAsWallpaper(1);
        assertCopyAndChooser("wallpaper.jpg", "green_square.jpg");

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        setAsWallpaper(2);
        // Without the permission the action asks for it with request code 2 instead of copying.
        assertEquals(2, shadowGallery.getLastRequestedPermission().requestCode);
        // Takes the next recorded start off the queue, so the assertNull below only reflects the
        // two results that follow.
        shadowGallery.getNextStartedActivity();
        // Both a denial and an empty result, as when the request is interrupted, must be ignored:
        // still only the first copy and no chooser.
        gallery.onRequestPermissionsResult(2, new String[] { STORAGE }, new int[] { PackageManager.PERMISSION_DENIED });
        gallery.onRequestPermissionsResult(2, new String[0], new int[0]);
        assertEquals(1, copies.list().length);
        assertNull(shadowGallery.getNextStartedActivity());

        // Granted once more: the name "wallpaper.jpg" is taken, so the copy is wallpaper1.jpg.
        gallery.onRequestPermissionsResult(2, new String[] { STORAGE }, new int[] { PackageManager.PERMISSION_GRANTED });
        // The granted result carries out the pending action for position 2, the blue triangle.
        assertCopyAndChooser("wallpaper1.jpg", "blue_triangle.jpg");
    }

    @Test
    public void rationaleDialogAsksOnOkAndDropsTheActionOnCancel()
    {
        // With a rationale due, the long press shows an explanation dialog before any request.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);

        setAsWallpaper(0);
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(gallery.getString(R.string.file_save_permission_request), ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        rationale.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The dialog's button handling is posted to the main looper, so it is idled before
        // checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowGallery.getLastRequestedPermission());

        setAsWallpaper(0);
        rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowGallery.getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[] { STORAGE }, shadowGallery.getLastRequestedPermission().requestedPermissions);
        // OK only requests the permission; nothing is copied until a grant arrives.
        assertFalse(copies.exists());
    }

    @Test
    public void withoutAnAppForTheChooserThePickerOrTheWallpaperManagerTakesOver() throws Exception
    {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // checkActivities makes starting an intent that no activity answers throw, and with no app
        // registered the set-as query finds nothing, so the chooser path is skipped.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        // No picker either: the photo is set directly, and the toast waits for the system's broadcast.
        setAsWallpaper(0);
        // No toast yet: the photo went straight to WallpaperManager.
        assertNull(ShadowToast.getTextOfLatestToast());
        GalleryTest.assertShowsPhoto(0, WallpaperManagerShadow.wallpaper);
        assertThrows(IllegalStateException.class, () -> WallpaperManagerShadow.data.read()); // the asset stream is closed
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // The broadcast is delivered when the main looper runs, so the toast appears only after
        // idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());

        // With a picker on the device, the picker opens.
        ComponentName picker = new ComponentName("com.example.picker", "com.example.picker.Pick");
        shadowOf(gallery.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter pick = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        pick.addCategory(Intent.CATEGORY_DEFAULT);
        // An ACTION_SET_WALLPAPER filter with the default category makes WallpaperCompat's
        // MATCH_DEFAULT_ONLY query find the picker, so isDesktopWallpaperAvailable becomes true.
        shadowOf(gallery.getPackageManager()).addIntentFilterForActivity(picker, pick);
        setAsWallpaper(0);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowGallery.getNextStartedActivity().getAction());
    }
}
