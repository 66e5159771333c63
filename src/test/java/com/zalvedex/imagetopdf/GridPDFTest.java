/*
 * Exercises the GridPDF screen against real files written into the IMGTOPDF folder on external
 * storage. Each test first creates empty-bodied PDFs of chosen sizes and modification times with
 * pdf, then launches the screen with start. It then reads grid rows, started intents, toasts and
 * dialogs through Robolectric shadows. The folder field is rebuilt before every test and shared by
 * the helpers and assertions. Files are written before start so they exist when the screen is
 * built.
 */
package com.zalvedex.imagetopdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

/** My PDFs over files the test puts in IMGTOPDF. */
@RunWith(RobolectricTestRunner.class)
public class GridPDFTest {
    /**
     * Only the path is built in setUp and the directory is not created, so a test that never calls
     * pdf starts with no IMGTOPDF folder at all.
     */
    private File folder;

    @Before
    public void setUp() {
        folder = new File(Environment.getExternalStorageDirectory(), "IMGTOPDF");
    }

    /**
     * Creates the folder if absent and a file of exactly size bytes; the bytes are not PDF
     * content, since only length, name and timestamp matter to these tests.
     */
    private File pdf(String name, long size, long modified) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        // Set after the file is closed, so the length change cannot overwrite the chosen
        // epoch-millisecond timestamp that drives the newest-first order.
        file.setLastModified(modified);
        return file;
    }

    /**
     * setup() runs create, start and resume, and the 50 ms idle then runs work the activity posted
     * to the main looper during those steps.
     */
    private GridPDF start() {
        GridPDF activity = Robolectric.buildActivity(GridPDF.class).setup().get();
        Pictures.idle();
        return activity;
    }

    /**
     * position indexes laid-out child views, not adapter rows, so it only reaches rows currently
     * on screen.
     */
    private String text(GridView grid, int position, int id) {
        return ((TextView) grid.getChildAt(position).findViewById(id)).getText().toString();
    }

    /**
     * new.pdf is written second but has the later timestamp (1600000000000 vs 1000000000000 ms),
     * so it heads the list. Its 1572864 bytes are 1.5 × 1024 × 1024 and show with two decimals as
     * "1.50 MB".
     */
    @Test
    public void listsNewestFirstWithNameAndSize() throws Exception {
        pdf("old.pdf", 1024, 1000000000000L);
        pdf("new.pdf", 1572864, 1600000000000L);
        GridView grid = start().findViewById(R.id.gridView);

        assertEquals(2, grid.getChildCount());
        assertEquals("new.pdf", text(grid, 0, R.id.file_name));
        assertEquals("1.50 MB", text(grid, 0, R.id.file_size));
        assertEquals("old.pdf", text(grid, 1, R.id.file_name));
    }

    @Test
    public void noFolderOrNoFileSaysSo() {
        start();
        assertEquals("No PDF files to display", ShadowToast.getTextOfLatestToast());
        // Cleared so the next assertion sees only the toast from the second start, when the folder
        // exists but is empty.
        ShadowToast.reset();
        folder.mkdirs();
        start();
        assertEquals("No PDF files to display", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapOpensAViewerOrSaysThereIsNone() throws Exception {
        File file = pdf("a.pdf", 10, 1000000000000L);
        GridPDF activity = start();
        GridView grid = activity.findViewById(R.id.gridView);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(Uri.fromFile(file), view.getData());

        // With checkActivities(true), Robolectric's startActivity throws when nothing resolves the
        // intent, so the second tap takes the no-viewer path.
        shadowOf(activity.getApplication()).checkActivities(true);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("No supported application found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareIconAndSelectionShareOneFile() throws Exception {
        File file = pdf("a.pdf", 10, 1000000000000L);
        pdf("b.pdf", 10, 900000000000L);
        GridPDF activity = start();
        GridView grid = activity.findViewById(R.id.gridView);

        grid.getChildAt(0).findViewById(R.id.share).performClick();
        assertSends(file, shadowOf(activity).getNextStartedActivity());

        // a.pdf is the newer of the two, so it sits at position 0; idling after checking it lets
        // the selection actions appear before tapText looks for "Share".
        grid.setItemChecked(0, true);
        Pictures.idle();
        Pictures.tapText(activity, "Share");
        assertSends(file, shadowOf(activity).getNextStartedActivity());
    }

    /**
     * The started intent is a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT, and the
     * file travels as its EXTRA_STREAM.
     */
    private void assertSends(File file, Intent chooser) {
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteConfirmsThenRemovesTheCheckedFiles() throws Exception {
        for (int i = 0; i < 20; i++) {
            // Names f10 to f29 get timestamps one second apart, falling as i rises, so
            // newest-first order is f10, f11, … f29.
            pdf("f" + (10 + i) + ".pdf", 10, 1000000000000L - i * 1000L);
        }
        GridPDF activity = start();
        GridView grid = activity.findViewById(R.id.gridView);
        int onScreen = grid.getChildCount();
        assertTrue(onScreen < 20);

        for (int i = 0; i < onScreen; i++) {
            grid.setItemChecked(i, true);
        }
        // Checking only some rows asks about selected files; after every position up to 19 is
        // checked, the question becomes "Delete All Files ?".
        assertEquals("Delete Selected Files ?", deleteMessage(activity));
        for (int i = onScreen; i < 20; i++) {
            grid.setItemChecked(i, true);
        }
        assertEquals("Delete All Files ?", deleteMessage(activity));
        // Unchecking positions 2 to 19 leaves f10 and f11 checked, so the confirmed delete removes
        // two files: 18 stay on disk and in the adapter, and f12 moves to the top.
        for (int i = 2; i < 20; i++) {
            grid.setItemChecked(i, false);
        }
        Pictures.idle();
        Pictures.tapText(activity, "Delete");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Pictures.idle();

        assertFalse(new File(folder, "f10.pdf").exists() || new File(folder, "f11.pdf").exists());
        assertEquals(18, folder.list().length);
        assertEquals(18, grid.getAdapter().getCount());
        assertEquals("f12.pdf", text(grid, 0, R.id.file_name));
    }

    /**
     * Opens the confirmation and backs out with the negative button, so nothing is deleted and the
     * checked set carries over to the next step.
     */
    private String deleteMessage(GridPDF activity) {
        Pictures.idle();
        Pictures.tapText(activity, "Delete");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        return shadowOf(dialog).getMessage().toString();
    }
}
