/*
 * Robolectric tests of the gallery grid, the thumbnail callback and the photo screen, run on a
 * 360x640 dp xxhdpi screen, that is 1080x1920 pixels, with native graphics so decoded bitmaps hold
 * real pixels. launchGallery and assertShowsPhoto are shared with ShareTest and WallpaperTest,
 * which start from a fully loaded grid.
 */
package com.myapp.Monkey.Wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GalleryTest
{
    /** The colour of each placeholder photo's shape, in the order of the photo arrays. */
    static final int[] PHOTO_COLOURS = { 0xD32F2F, 0x388E3C, 0x1976D2 };

    /**
     * Polls up to 200 times, 10 ms apart, about two seconds: thumbnails decode on
     * ThumbnailLoader's worker thread and their callbacks run only when the main looper is idled
     * here. It returns even if loading never completes, leaving the assertions to fail.
     */
    static Gallery119825 launchGallery() throws InterruptedException
    {
        Gallery119825 gallery = Robolectric.buildActivity(Gallery119825.class).setup().get();
        RecyclerView recycler = gallery.findViewById(R.id.recycler);

        for (int i = 0; i < 200 && !thumbnailsLoaded(recycler); i++)
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return gallery;
    }

    static ImageView thumbnail(RecyclerView recycler, int position)
    {
        return recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
    }

    private static boolean thumbnailsLoaded(RecyclerView recycler)
    {
        for (int position = 0; position < recycler.getAdapter().getItemCount(); position++)
        {
            // A position without a view holder is not laid out yet and counts as not loaded; the
            // short-circuit also keeps thumbnail() from dereferencing a null holder.
            if (recycler.findViewHolderForAdapterPosition(position) == null || thumbnail(recycler, position).getDrawable() == null)
            {
                return false;
            }
        }
        return true;
    }

    /** Asserts that the centre of the bitmap has the colour of the photo at that position. */
    static void assertShowsPhoto(int position, Bitmap bitmap)
    {
        int centre = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        int expected = PHOTO_COLOURS[position];

        // Each channel may differ by under 20, allowing for JPEG drift: for position 1 the
        // expected 0x388E3C is red 56, green 142, blue 60, so a centre of 60, 140, 58 passes.
        assertTrue("photo " + position + " expected", Math.abs(Color.red(centre) - Color.red(expected)) < 20
            && Math.abs(Color.green(centre) - Color.green(expected)) < 20
            && Math.abs(Color.blue(centre) - Color.blue(expected)) < 20);
    }

    @Test
    public void launcherScreenShowsTitledToolbarAndOneThumbnailPerPhoto() throws Exception
    {
        Gallery119825 gallery = launchGallery();
        RecyclerView recycler = gallery.findViewById(R.id.recycler);

        assertEquals("Wallpapers", gallery.getSupportActionBar().getTitle().toString());
        assertEquals(3, recycler.getAdapter().getItemCount());
        for (int position = 0; position < 3; position++)
        {
            ImageView thumbnail = thumbnail(recycler, position);

            assertNotNull(thumbnail.getDrawable());
            // Equal width and height in the layout params means each grid thumbnail is square.
            assertEquals(thumbnail.getLayoutParams().width, thumbnail.getLayoutParams().height);
            assertShowsPhoto(position, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap());
        }
    }

    @Test
    public void recycledThumbnailKeepsTheNewerPhoto()
    {
        // The activity only gives the ImageView a context with the app's resources.
        ImageView view = new ImageView(Robolectric.buildActivity(Gallery119825.class).setup().get());
        BitmapDrawable lateDrawable = new BitmapDrawable(view.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));

        // The tag names a different path, as when the view has been re-bound to another photo
        // before this decode arrived; the callback must then change neither drawable nor tag.
        view.setTag("Gallery119825/gallery_0/green_square.jpg");
        new ThumbnailCallback(view, "Gallery119825/gallery_0/red_circle.jpg").onThumbnailLoaded(lateDrawable);
        assertEquals(null, view.getDrawable());
        assertEquals("Gallery119825/gallery_0/green_square.jpg", view.getTag());
    }

    @Test
    public void tapOpensThatPhotoAndUpReturnsToTheGrid() throws Exception
    {
        Gallery119825 gallery = launchGallery();
        RecyclerView recycler = gallery.findViewById(R.id.recycler);

        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery119825_Content.class.getName(), opened.getComponent().getClassName());
        // The default of -1 makes a missing extra fail here instead of reading as position 0.
        assertEquals(1, opened.getIntExtra("index_position", -1));

        // The recorded intent starts a real photo screen, which decodes its photo synchronously in
        // onCreate, so no looper idling is needed before checking pixels.
        Gallery119825_Content content = Robolectric.buildActivity(Gallery119825_Content.class, opened).setup().get();
        ImageView photo = content.findViewById(R.id.photo);
        assertShowsPhoto(1, ((BitmapDrawable) photo.getDrawable()).getBitmap());

        assertTrue((content.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Home goes through onOptionsItemSelected, which starts the first listed parent with
        // CLEAR_TOP and finishes this screen.
        shadowOf(content).clickMenuItem(android.R.id.home);
        assertEquals(Gallery119825.class.getName(), shadowOf(content).getNextStartedActivity().getComponent().getClassName());
        assertTrue(content.isFinishing());
    }
}
