/*
 * Holds the list of images picked for export, shows them in a grid and turns them into an A4 PDF.
 * Paths arrive through imageReceiver from the media chooser and become ImageItems; the grid's
 * modal multi-choice mode removes items, and the menu leads to adding, exporting, My PDFs and
 * Settings. Export runs askPDFName, then createPDF, which reads the stored settings and calls
 * writePDF; writePDF decodes each item through the grid adapter, optionally greys it, re-encodes
 * it as JPEG and gives it a page. The BSW singleton serves the banner in onCreate and an
 * interstitial after a saved PDF.
 */
package com.zalvedex.imagetopdf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Toast;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfWriter;
import com.obladex.mediachooser.activity.HomeScreenMediaChooser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Launcher: shows the chosen images in a grid and leads to the media chooser, the PDF export, My
 * PDFs and Settings.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Shared by the grid adapter, the receiver, removal and export; its order is the page order of
     * the PDF.
     */
    ArrayList<ImageItem> images = new ArrayList<>();

    private GridView gridView;
    private GridViewAdapter gridAdapter;

    protected Toolbar toolbar;

    // BannerListener sends 123 here once the banner has loaded.
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 123) {
                // Only this flag is set here; the banner itself is placed by loadBannerAd.
                BSW.getInstance().isBannerShow = true;
            }
        }
    };

    // The media chooser broadcasts the chosen paths as action "lNc_imageSelectedAction", extra "list".
    BroadcastReceiver imageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each path is read for its EXIF rotation as its ImageItem is built.
            for (String path : intent.getStringArrayListExtra("list")) {
                images.add(new ImageItem(path));
            }
            gridAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        gridView = (GridView) findViewById(R.id.gridView);
        gridAdapter = new GridViewAdapter(this, R.layout.grid_item_layout, images);
        gridView.setAdapter(gridAdapter);
        // A long press enters action mode, where further taps check cells and Remove deletes them.
        gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        gridView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                menu.add(R.string.remove).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // False means the menu built in onCreateActionMode needs no update.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                SparseBooleanArray check = gridView.getCheckedItemPositions();
                // From the last position down, so each removal leaves the ones still to go in place.
                for (int i = check.size() - 1; i >= 0; i--) {
                    if (check.valueAt(i)) {
                        // keyAt yields an int, so this is List.remove(int), by index; an entry can
                        // remain with a false value after its cell is unchecked, hence the valueAt
                        // test.
                        images.remove(check.keyAt(i));
                    }
                }
                // Finishing the mode clears the checked positions before the grid redraws.
                mode.finish();
                gridAdapter.notifyDataSetChanged();
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            }
        });

        // Every screen reads or writes external storage, which Android 6 on grants at run time.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The request isn't awaited: onCreate goes on whether or not it is granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

        // Paired with unregisterReceiver in onDestroy, so the receiver lives as long as the
        // activity.
        registerReceiver(imageReceiver, new IntentFilter("lNc_imageSelectedAction"));

        BSW bsw = BSW.getInstance();
        // No banner is requested offline or when Frontech's remove flag is set.
        if (bsw.isNetworkAvaliable(this) && !Frontech.getRemove()) {
            bsw.loadBannerAd(this, (FrameLayout) findViewById(R.id.adLayout), handler);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(imageReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add_images:
                int maxImages = getSharedPreferences(Preferences.MyPREFERENCES, MODE_PRIVATE)
                        .getInt(Preferences.MAX_IMAGES, Preferences.DEFAULT_MAX_IMAGES);
                // Passes the chooser only the room left under the stored limit, never below zero:
                // with a limit of 20 and 15 images listed it passes 5, and with 25 listed it
                // passes 0.
                HomeScreenMediaChooser.startMediaChooser(this, true, Math.max(0, maxImages - images.size()));
                return true;
            case R.id.action_create_pdf:
                askPDFName();
                return true;
            case R.id.action_my_pdfs:
                startActivity(new Intent(this, GridPDF.class));
                return true;
            case R.id.action_settings:
                startActivity(new Intent(this, Settings.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void askPDFName() {
        // An empty list stops here with a toast and no dialog.
        if (images.isEmpty()) {
            Toast.makeText(this, "Please add images first", Toast.LENGTH_LONG).show();
            return;
        }
        final View view = getLayoutInflater().inflate(R.layout.dialog_pdf_name, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.create_pdf);
        builder.setView(view);
        builder.setPositiveButton("Create", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String name = ((EditText) view.findViewById(R.id.pdfName)).getText().toString().trim();
                // Trimming makes an all-space name count as empty; the dialog still closes and
                // nothing is written.
                if (name.length() == 0) {
                    Toast.makeText(MainActivity.this, "Please enter a PDF name", Toast.LENGTH_LONG).show();
                } else {
                    createPDF(name, ((CheckBox) view.findViewById(R.id.greyScale)).isChecked());
                }
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

    /**
     * Writes IMGTOPDF/<name>.pdf with the export settings that Settings stored.
     */
    private void createPDF(String name, boolean greyScale) {
        SharedPreferences sharedPreferences = getSharedPreferences(Preferences.MyPREFERENCES, MODE_PRIVATE);
        // An empty stored password stands for the default one, as Settings shows it.
        String password = sharedPreferences.getString(Preferences.PASSWORD, "");
        PDFItem pdfItem = new PDFItem(name, sharedPreferences.getBoolean(Preferences.PASS_PROTECTION_ENABLED, false),
                password.length() == 0 ? Preferences.DEFAULT_PASSWORD : password, null);
        // Settings stores the id of the chosen radio button, which PDFItem turns back into a
        // level; with nothing stored it is the no-compression button.
        pdfItem.setCompressionLevel(pdfItem.getCompressionLevelFromId(
                sharedPreferences.getInt(Preferences.COMPRESSION_LEVEL, R.id.radioNoCompression)));
        pdfItem.setGreyScale(greyScale);

        File folder = new File(Environment.getExternalStorageDirectory(), "IMGTOPDF");
        // The result of mkdirs isn't checked: if the folder is missing, opening the file throws
        // and the catch below reports it.
        folder.mkdirs();
        // An existing PDF of the same name is overwritten, since FileOutputStream truncates.
        File file = new File(folder, pdfItem.getPDFName() + ".pdf");
        try {
            writePDF(pdfItem, file);
        } catch (IOException | DocumentException e) {
            Log.e("MainActivity", "PDF not written", e);
            // A failed write can leave a partial file, so it is deleted before the toast.
            file.delete();
            Toast.makeText(this, "Could not create the PDF", Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(this, "PDF saved: " + file.getPath(), Toast.LENGTH_LONG).show();
        // The interstitial comes only after a saved PDF and only with a network.
        if (BSW.getInstance().isNetworkAvaliable(this)) {
            BSW.getInstance().loadInterstitialAd(this);
        }
    }

    private void writePDF(PDFItem pdfItem, File file) throws IOException, DocumentException {
        // Zero margins let each image fill the page as far as its aspect ratio allows.
        Document document = new Document(PageSize.A4, 0, 0, 0, 0);
        PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));
        // Encryption must be set on the writer before document.open. The user password is the
        // stored one, the null owner password leaves iText to generate one, and readers are
        // allowed printing only, under AES-128.
        if (pdfItem.isProtected()) {
            writer.setEncryption(pdfItem.getPassword().getBytes(), null,
                    PdfWriter.ALLOW_PRINTING, PdfWriter.ENCRYPTION_AES_128);
        }
        document.open();
        for (ImageItem item : images) {
            Bitmap bitmap = gridAdapter.rotateImage(item);
            if (pdfItem.isGreyScale()) {
                bitmap = toGreyScale(bitmap);
            }
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            // Every image is re-encoded as JPEG, even at quality 100 without greyscale, so the
            // page holds the adapter's decoded, rotated bitmap rather than the original file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, getQuality(pdfItem.getCompressionLevel()), jpeg);
            Image image = Image.getInstance(jpeg.toByteArray());
            // Fits within A4's 595 by 842 points keeping the aspect ratio, scaling up as well as
            // down: a 60 by 40 image becomes 595 wide and about 397 high.
            image.scaleToFit(PageSize.A4.getWidth(), PageSize.A4.getHeight());
            // newPage does nothing while the current page is still empty, so the first image lands
            // on page one and each image gets its own page.
            document.newPage();
            document.add(image);
        }
        document.close();
    }

    /**
     * Maps the chosen level to a JPEG quality: low 75, medium 50, high 25, and 100 for no
     * compression or any other value.
     */
    private int getQuality(PDFItem.COMPRESSIONLEVEL compressionLevel) {
        switch (compressionLevel) {
            case LOW_COMPRESSION:
                return 75;
            case MEDIUM_COMPRESSION:
                return 50;
            case HIGH_COMPRESSION:
                return 25;
            default:
                return 100;
        }
    }

    private Bitmap toGreyScale(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            // The weights 30, 59 and 11 sum to 100, so white stays 255; a pixel of 200, 100, 50
            // gives (6000 + 5900 + 550) / 100 = 124 after integer division.
            int grey = (Color.red(pixels[i]) * 30 + Color.green(pixels[i]) * 59 + Color.blue(pixels[i]) * 11) / 100;
            // Color.rgb makes the pixel fully opaque, so any transparency is dropped.
            pixels[i] = Color.rgb(grey, grey, grey);
        }
        // Returns a new bitmap and leaves the one passed in as it was.
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * The EXIF orientation of a file in degrees: 0, 90, 180 or 270.
     */
    public static int getExifRotation(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (IOException e) {
            Log.e("MainActivity", "No EXIF read from " + path, e);
        }
        // Mirrored orientations and files that can't be read also give 0.
        return 0;
    }
}
