/*
 * Runs the media chooser's HomeScreenMediaChooser over FakeMediaStore, which is registered under
 * the "media" authority before each test. The chooser's queries therefore read its four fixed
 * rows. The first test follows the whole path: MainActivity's menu, the folder list, one folder's
 * images, then Done, which hands the chosen paths back to MainActivity. The second test covers the
 * toolbar's select-all, back arrow and Done with nothing chosen. Grids are reached through the
 * first ViewPager page, and open idles the looper so each screen has loaded before it is
 * inspected.
 */
package com.zalvedex.imagetopdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.obladex.mediachooser.Utilities.MediaChooserConstants;
import com.obladex.mediachooser.activity.HomeScreenMediaChooser;
import com.obladex.mediachooser.adapter.ViewPagerAdapter;
import com.obladex.mediachooser.fragment.ImageFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The media chooser over a MediaStore of four images in two folders. */
@RunWith(RobolectricTestRunner.class)
public class MediaChooserTest {

    /**
     * query builds a MatrixCursor holding only the projected columns, in the order asked, by
     * mapping each column name through COLUMNS to its index in an IMAGES row. Every projected name
     * must be one of the three in COLUMNS, since indexOf returns -1 otherwise and the row lookup
     * throws.
     */
    public static class FakeMediaStore extends ContentProvider {
        static final List<String> COLUMNS = Arrays.asList(MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA);
        /**
         * Each row is bucket id, bucket name and path, in COLUMNS order; "Camera" holds three
         * images and "Screenshots" one, which yields the two folders and three images the tests
         * count.
         */
        static final String[][] IMAGES = {{"1", "Camera", "/dcim/a.jpg"}, {"1", "Camera", "/dcim/b.jpg"},
                {"1", "Camera", "/dcim/c.jpg"}, {"2", "Screenshots", "/shots/s.jpg"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] image : IMAGES) {
                // A null selection returns all four rows; otherwise only the bucket name is
                // compared with selectionArgs[0] and the selection text is ignored, so args
                // {"Camera"} keep a, b and c.
                if (selection == null || image[1].equals(selectionArgs[0])) {
                    Object[] row = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        row[i] = image[COLUMNS.indexOf(projection[i])];
                    }
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded, which ContentProvider requires before
            // it serves queries.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // MediaStore content Uris use the "media" authority, so the chooser's image queries reach
        // FakeMediaStore.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    private HomeScreenMediaChooser open(Intent intent) {
        HomeScreenMediaChooser chooser = Robolectric.buildActivity(HomeScreenMediaChooser.class, intent).setup().get();
        Pictures.idle();
        return chooser;
    }

    private GridView grid(HomeScreenMediaChooser chooser) {
        // In both folder and image mode, the root view of the first page's fragment is the
        // GridView.
        return (GridView) ((ViewPagerAdapter) chooser.viewPager.getAdapter()).getItem(0).getView();
    }

    private void tap(GridView grid, int position) {
        // The clicked child's index doubles as adapter position and id, which holds while every
        // row is on screen, as with these short lists.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    @Test
    public void chosenImagesArriveInMainActivityWithinTheLimit() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MAX_IMAGES is stored before the menu click, so the chooser starts with room for only 2
        // images.
        main.getSharedPreferences(Preferences.MyPREFERENCES, 0).edit().putInt(Preferences.MAX_IMAGES, 2).commit();
        shadowOf(main).clickMenuItem(R.id.action_add_images);

        HomeScreenMediaChooser folders = open(shadowOf(main).getNextStartedActivity());
        assertEquals("one entry a folder", 2, grid(folders).getAdapter().getCount());
        // Tapping the Camera folder finishes the folder screen and starts an image screen for that
        // folder, which open then builds.
        tap(grid(folders), 0);
        assertTrue(folders.isFinishing());

        HomeScreenMediaChooser images = open(shadowOf(folders).getNextStartedActivity());
        GridView grid = grid(images);
        assertEquals(3, grid.getAdapter().getCount());
        tap(grid, 0);
        tap(grid, 1);
        tap(grid, 2);
        // The third tap goes over the limit of 2, so c.jpg stays unselected and a toast says so.
        assertEquals("You can select at most 2 images", ShadowToast.getTextOfLatestToast());
        images.findViewById(com.obladex.mediachooser.R.id.done_textView_toolbar_MediaChooser).performClick();
        Pictures.idle();

        assertTrue(images.isFinishing());
        assertEquals(2, main.images.size());
        // Done delivers the paths in the order they were tapped, and MainActivity appends them to
        // images.
        assertEquals("/dcim/a.jpg", main.images.get(0).getFilePath());
        assertEquals("/dcim/b.jpg", main.images.get(1).getFilePath());
    }

    @Test
    public void toolbarSelectsAllGoesBackAndNeedsATab() {
        // A static field assigned directly; with it at 2, the first All click selects a.jpg and
        // b.jpg and the second clears the selection.
        MediaChooserConstants.SELECTED_MEDIA_COUNT = 2;
        HomeScreenMediaChooser images = open(new Intent().putExtra("isFromBucket", true)
                .putExtra("image", true).putExtra("name", "Camera"));
        ImageFragment fragment = (ImageFragment) ((ViewPagerAdapter) images.viewPager.getAdapter()).getItem(0);
        images.findViewById(com.obladex.mediachooser.R.id.all_textView_toolbar_MediaChooser).performClick();
        assertEquals(Arrays.asList("/dcim/a.jpg", "/dcim/b.jpg"), fragment.getSelectedImageList());
        images.findViewById(com.obladex.mediachooser.R.id.all_textView_toolbar_MediaChooser).performClick();
        assertTrue(fragment.getSelectedImageList().isEmpty());

        images.findViewById(com.obladex.mediachooser.R.id.backArrow_imageView_toolbar_MediaChooser).performClick();
        Intent back = shadowOf(images).getNextStartedActivity();
        assertTrue(back.getBooleanExtra("isBucket", false));
        // The back arrow starts the chooser again in folder mode, with selectedCount -1, and
        // finishes the image screen.
        assertEquals(-1, back.getIntExtra("selectedCount", 0));
        assertTrue(images.isFinishing());

        // A plain intent opens the chooser with nothing selected, so Done shows please_select_file
        // and the screen stays open.
        HomeScreenMediaChooser empty = open(new Intent());
        empty.findViewById(com.obladex.mediachooser.R.id.done_textView_toolbar_MediaChooser).performClick();
        assertEquals(empty.getString(com.obladex.mediachooser.R.string.please_select_file), ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());

        // A camera result with no photo file named is ignored.
        shadowOf(empty).callOnActivityResult(100, Activity.RESULT_OK, null);
        // Five seconds of main-looper time let anything posted by the result handler run, so an
        // error there fails this test.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
    }
}
