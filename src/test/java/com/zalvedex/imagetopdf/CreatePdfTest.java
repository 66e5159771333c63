/*
 * Robolectric tests that drive PDF export as a user would: choose images, open the name dialog
 * from the menu, fill it in and press Create, then read the file back with iText's PdfReader.
 * Settings are changed by writing straight to the SharedPreferences file that createPDF reads. The
 * checks cover page count, password protection with the stored or default password, file size
 * against compression, greyscale, downscaling of large photos and the cases that write nothing.
 */
package com.zalvedex.imagetopdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;

import com.itextpdf.text.exceptions.BadPasswordException;
import com.itextpdf.text.pdf.PRStream;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

/** Creating a PDF through MainActivity's menu item and name dialog. */
@RunWith(RobolectricTestRunner.class)
public class CreatePdfTest {
    private MainActivity activity;
    private SharedPreferences settings;

    @Before
    public void setUp() {
        // A fresh BSW per test keeps the interstitial assertions from seeing an earlier test's ad.
        BSW.bsw = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Mode 0 is MODE_PRIVATE, the same file and mode createPDF reads.
        settings = activity.getSharedPreferences(Preferences.MyPREFERENCES, 0);
    }

    private File create(String name, boolean greyScale) {
        // Runs onOptionsItemSelected, so an empty image list ends in a toast and no dialog.
        shadowOf(activity).clickMenuItem(R.id.action_create_pdf);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.pdfName)).setText(name);
        ((CheckBox) dialog.findViewById(R.id.greyScale)).setChecked(greyScale);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Pictures.idle();
        // Built the same way createPDF builds it; the file may not exist if no PDF was written.
        return new File(new File(Environment.getExternalStorageDirectory(), "IMGTOPDF"), name + ".pdf");
    }

    @Test
    public void chosenImagesBecomePagesAndAnInterstitialShows() throws Exception {
        Pictures.choose(activity, Pictures.jpeg("a.jpg", 60, 40), Pictures.jpeg("b.jpg", 40, 60));
        File pdf = create("two", false);

        assertEquals(2, new PdfReader(pdf.getPath()).getNumberOfPages());
        // The success toast carries the full path, matching the File built in create.
        assertEquals("PDF saved: " + pdf.getPath(), ShadowToast.getTextOfLatestToast());
        assertNotNull(BSW.getInstance().interstitialAds);
        // The ad was loaded and then shown, which leaves it no longer loaded.
        assertFalse("shown, so used up", BSW.getInstance().interstitialAds.isLoaded());
    }

    @Test
    public void protectionNeedsThePasswordOrTheDefaultOne() throws Exception {
        Pictures.choose(activity, Pictures.jpeg("a.jpg", 20, 20));
        settings.edit().putBoolean(Preferences.PASS_PROTECTION_ENABLED, true).putString(Preferences.PASSWORD, "s3cret").commit();
        File pdf = create("locked", false);
        try {
            new PdfReader(pdf.getPath());
            // Reaching this line means the PDF opened without a password.
            throw new AssertionError("opened without password");
        } catch (BadPasswordException expected) {
        }
        assertEquals(1, new PdfReader(pdf.getPath(), "s3cret".getBytes()).getNumberOfPages());

        // An empty password makes createPDF fall back to Preferences.DEFAULT_PASSWORD.
        settings.edit().putString(Preferences.PASSWORD, "").commit();
        File byDefault = create("default", false);
        assertEquals(1, new PdfReader(byDefault.getPath(), Preferences.DEFAULT_PASSWORD.getBytes()).getNumberOfPages());
    }

    @Test
    public void higherCompressionMakesSmallerFiles() throws Exception {
        Pictures.choose(activity, Pictures.jpeg("a.jpg", 200, 200));
        File none = create("none", false);
        settings.edit().putInt(Preferences.COMPRESSION_LEVEL, R.id.radioHighCompression).commit();
        // Same image at quality 25 instead of 100, so the file must come out smaller.
        File high = create("high", false);

        assertTrue(high.length() + " < " + none.length(), high.length() < none.length());
    }

    @Test
    public void greyScaleTakesTheColourOut() throws Exception {
        Pictures.choose(activity, Pictures.jpeg("a.jpg", 60, 60));
        assertFalse(isGrey(pageImage(create("colour", false))));
        assertTrue(isGrey(pageImage(create("grey", true))));
    }

    @Test
    public void photosAreScaledDownByFileSize() throws Exception {
        String photo = Pictures.jpeg("big.jpg", 400, 400);
        // The file is padded to 251500 bytes without changing its pixels, and the page image must
        // then be 100 of the 400 pixels wide, the quarter the message gives for files from 251 kB
        // up.
        try (RandomAccessFile file = new RandomAccessFile(photo, "rw")) {
            file.setLength(251500);
        }
        Pictures.choose(activity, photo);
        assertEquals("a quarter across from 251 kB up", 100, pageImage(create("big", false)).getWidth());
    }

    private Bitmap pageImage(File pdf) throws Exception {
        PdfReader reader = new PdfReader(pdf.getPath());
        PdfDictionary xObjects = reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
        // Takes the first image XObject of page one, where each page holds one image.
        PRStream image = (PRStream) PdfReader.getPdfObject(xObjects.get(xObjects.getKeys().iterator().next()));
        // Raw bytes skip the stream's filter, and iText stores a JPEG DCT-encoded, so these bytes
        // are the JPEG itself.
        byte[] jpeg = PdfReader.getStreamBytesRaw(image);
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    private boolean isGrey(Bitmap bitmap) {
        for (int x = 0; x < bitmap.getWidth(); x += 3) {
            // Samples every third column along the diagonal from top left to bottom right; for a
            // 60 by 60 image that is 20 pixels.
            int pixel = bitmap.getPixel(x, x * bitmap.getHeight() / bitmap.getWidth());
            // A tolerance of 8 between channels absorbs JPEG colour noise in a grey image.
            if (Math.abs(Color.red(pixel) - Color.green(pixel)) > 8 || Math.abs(Color.green(pixel) - Color.blue(pixel)) > 8) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void noImagesOrNoNameMakeNoFile() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_create_pdf);
        assertEquals("Please add images first", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Pictures.choose(activity, Pictures.jpeg("a.jpg", 20, 20));
        // An all-space name is trimmed to empty, so no PDF is written and the folder stays empty
        // or absent.
        File folder = create("  ", false).getParentFile();
        assertEquals("Please enter a PDF name", ShadowToast.getTextOfLatestToast());
        assertEquals(0, folder.exists() ? folder.list().length : 0);
    }
}
