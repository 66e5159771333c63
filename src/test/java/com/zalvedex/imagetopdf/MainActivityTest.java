/*
 * Drives MainActivity from the outside. Images arrive through Pictures.choose, which broadcasts
 * file paths the way the media chooser's Done does, and the grid then lists them numbered from 1.
 * The tests cover thumbnails that Glide loads off the main thread and removing checked images with
 * renumbering. They also check the EXIF rotation reading and where each menu item leads, including
 * how many more images the chooser is told it may add.
 */
package com.zalvedex.imagetopdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obladex.mediachooser.activity.HomeScreenMediaChooser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * No looper idling here; tests that need posted work rely on Pictures.choose or call
     * Pictures.idle themselves.
     */
    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Reads the image_no label of an on-screen row.
     */
    private String number(GridView grid, int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.image_no)).getText().toString();
    }

    @Test
    public void chosenImagesShowNumberedWithThumbnails() throws Exception {
        MainActivity activity = start();
        Pictures.choose(activity, Pictures.jpeg("a.jpg", 40, 30), Pictures.jpeg("b.jpg", 40, 30));

        GridView grid = activity.findViewById(R.id.gridView);
        assertEquals(2, grid.getChildCount());
        assertEquals("1", number(grid, 0));
        assertEquals("2", number(grid, 1));
        ImageView image = grid.getChildAt(0).findViewById(R.id.image);
        // The thumbnail arrives asynchronously, so this polls up to 200 times with 20 ms pauses
        // (about 4 s), idling the main looper each round so a finished load can be delivered to
        // the view.
        for (int i = 0; i < 200 && !isThumbnail(image); i++) {
            Thread.sleep(20);
            Pictures.idle();
        }
        assertTrue("Glide shows the photo", isThumbnail(image));
    }

    /**
     * A BitmapDrawable counts as the photo only if its width is not 64; a drawable of width 64 is
     * treated as not yet the thumbnail.
     */
    private boolean isThumbnail(ImageView image) {
        return image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() != 64;
    }

    @Test
    public void removingCheckedImagesRenumbersTheRest() throws Exception {
        MainActivity activity = start();
        Pictures.choose(activity, Pictures.jpeg("a.jpg", 8, 8), Pictures.jpeg("b.jpg", 8, 8),
                Pictures.jpeg("c.jpg", 8, 8));
        GridView grid = activity.findViewById(R.id.gridView);
        // Rows 0 and 1 (a.jpg, b.jpg) are checked, so Remove should leave c.jpg alone and relabel
        // it "1".
        grid.setItemChecked(0, true);
        grid.setItemChecked(1, true);
        Pictures.idle();
        // Asking the adapter for row 2's view starts its thumbnail request outside normal layout.
        grid.getAdapter().getView(2, null, grid);
        Thread.sleep(100);
        // The last row's thumbnail is still on its way when the removal shrinks the list.
        Pictures.tapText(activity, "Remove");

        assertEquals(1, activity.images.size());
        assertTrue(activity.images.get(0).getFilePath().endsWith("c.jpg"));
        assertEquals("1", number(grid, 0));
    }

    @Test
    public void rotationComesFromExif() throws Exception {
        String path = Pictures.jpeg("turned.jpg", 8, 8);
        ExifInterface exif = new ExifInterface(path);
        // ORIENTATION_ROTATE_90 is written into the JPEG's EXIF and saved; both getExifRotation
        // and the ImageItem constructor must turn it into 90 degrees, and a file without the tag
        // gives 0.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        assertEquals(90, MainActivity.getExifRotation(path));
        assertEquals(90, new ImageItem(path).getRotation());
        assertEquals(0, MainActivity.getExifRotation(Pictures.jpeg("plain.jpg", 8, 8)));
    }

    @Test
    public void menuLeadsToEveryScreen() throws Exception {
        MainActivity activity = start();
        // Building the activity requests WRITE_EXTERNAL_STORAGE first among its permissions.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        Pictures.choose(activity, Pictures.jpeg("a.jpg", 8, 8));
        // The limit is stored after one image is chosen but before the menu click, so Add images
        // offers 5 − 1 = 4 slots as selectedCount and opens the chooser in folder mode (isBucket).
        activity.getSharedPreferences(Preferences.MyPREFERENCES, 0).edit().putInt(Preferences.MAX_IMAGES, 5).commit();

        shadowOf(activity).clickMenuItem(R.id.action_add_images);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeScreenMediaChooser.class.getName(), chooser.getComponent().getClassName());
        assertTrue(chooser.getBooleanExtra("isBucket", false));
        assertEquals(4, chooser.getIntExtra("selectedCount", -1));

        shadowOf(activity).clickMenuItem(R.id.action_my_pdfs);
        assertEquals(GridPDF.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(Settings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
