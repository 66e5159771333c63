/*
 * Screen that shows the entries of the IMGTOPDF folder on external storage as a grid, newest
 * first. A tap opens an entry in a PDF viewer, and a multi-select action mode deletes or shares
 * the checked entries. onCreate reads and sorts the folder once, copies it into the files list,
 * and hands that same list object to GridPDFAdapter. Deleting removes entries from this list and
 * from disk, then notifies the adapter so the grid redraws. The tap and share handlers rebuild
 * each file's location from the folder plus the file name.
 */
package com.zalvedex.imagetopdf;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class GridPDF extends AppCompatActivity{

    /**
     * Backing list shared with the adapter. Removing a File from it is what drops its cell from
     * the grid.
     */
    ArrayList<File> files;
    /**
     * Raw folder listing, sorted in place before it is copied into files.
     */
    File[] filesArray;

    TextView filePath;

    private GridView gridView;
    private GridPDFAdapter gridAdapter;

    protected Toolbar toolbar;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_pdf);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back_arrow);
        toolbar.setTitle("");

        setSupportActionBar(toolbar);

        filePath = (TextView)findViewById(R.id.filePath);
        gridView = (GridView) findViewById(R.id.gridView);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The click and share handlers rebuild this same folder path, so all three must name the
        // same folder.
        File folder = new File(Environment.getExternalStorageDirectory(), "IMGTOPDF");

        // A missing folder leaves the grid without an adapter and skips the VmPolicy setup below.
        if(!folder.exists()) {
            Toast.makeText(this, "No PDF files to display", Toast.LENGTH_LONG).show();
            return;
        }

        // listFiles returns null if the path is not a directory or cannot be read. It lists every
        // entry, including subfolders.
        filesArray = folder.listFiles();

        if(filesArray == null || filesArray.length <= 0) {
            filePath.setText("");
            Toast.makeText(this, "No PDF files to display", Toast.LENGTH_LONG).show();
            return;
        }

        filePath.setText("PDF File Path: " + folder.getPath());

        // Newest first, by last-modified time.
        Arrays.sort(filesArray, new FileComparator());

        fillFileData(filesArray);
        setGridData(this.files);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The action mode in onCreateActionMode reuses this same menu resource.
        getMenuInflater().inflate(R.menu.menu_list_pd, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back arrow closes the screen.
        if(item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Copies the array into a new list in the same order, replacing files. setGridData must then
     * receive this list for deletes to reach the adapter.
     */
    public void fillFileData(File[] files) {

        this.files = new ArrayList<>();
        for(int i =0; i<files.length; i++) {
            this.files.add(files[i]);
        }
    }

    /**
     * Sorts by descending last-modified time. A file at t=2000 against one at t=1000 gives
     * d2.compareTo(d1) = 1000 vs 2000, which is negative, so the newer file comes first. Equal
     * times compare as 0.
     */
    static class FileComparator implements Comparator<File> {
        @Override
        public int compare(File o1, File o2) {

            java.util.Date d1 = new java.util.Date(o1.lastModified());
            java.util.Date d2 = new java.util.Date(o2.lastModified());

            return d2.compareTo(d1);
        }
    }

    public void setGridData(ArrayList<File> files) {
        // The adapter keeps this exact list object, so edits made to files are what
        // notifyDataSetChanged picks up.
        gridAdapter = new GridPDFAdapter(GridPDF.this, R.layout.pdf_item_layout, files);

        gridView.setAdapter(gridAdapter);
        // A long-press starts the action mode handled by MultiChoiceModeListener. Outside that
        // mode, taps go to the item click listener.
        gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);

        gridView.setMultiChoiceModeListener(new MultiChoiceModeListener());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Only the tapped file's name is used, and its path is rebuilt under IMGTOPDF.
                File f = (File)parent.getItemAtPosition(position);

                File folder = new File(Environment.getExternalStorageDirectory(), "IMGTOPDF");
                File file = new File(folder, f.getName());

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                // NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                // If no installed app handles application/pdf, startActivity throws and a toast is
                // shown instead.
                try {
                    startActivity(intent);
                }
                catch(ActivityNotFoundException e) {
                    Toast.makeText(GridPDF.this, "No supported application found", Toast.LENGTH_LONG).show();
                }



            }
        });
    }

    /**
     * Drives the contextual action bar. It sets the bar's menu, updates the subtitle and share
     * visibility as checks change, and runs delete or share.
     */
    public class MultiChoiceModeListener implements AbsListView.MultiChoiceModeListener {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            mode.setTitle("Select Items");
            // Preset for the first long-pressed item. onItemCheckedStateChanged updates it after
            // that.
            mode.setSubtitle("One item selected");

            mode.getMenuInflater().inflate(R.menu.menu_list_pd, menu);

            MenuItem deleteMI = menu.findItem(R.id.menu_delete);
            MenuItem shareMI = menu.findItem(R.id.menu_share);

            deleteMI.setVisible(true);
            shareMI.setVisible(true);

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

            // Returns false because the menu prepared in onCreateActionMode is left as it is.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            switch(item.getItemId()) {
                case R.id.menu_delete:

                    AlertDialog.Builder builder = new AlertDialog.Builder(GridPDF.this);

                    // The count is read only to choose the message. deleteFiles reads the checks
                    // again when Yes is pressed.
                    final int checkedCount = gridView.getCheckedItemCount();
                    // "All" only when every listed file is checked, not just the rows on screen.
                    if(checkedCount == gridAdapter.getCount()) {
                        builder.setMessage("Delete All Files ?");
                    } else {
                        builder.setMessage("Delete Selected Files ?");
                    }

                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteFiles();
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.show();
                    // Returning true keeps the mode open while the dialog shows.
                    return true;

                case R.id.menu_share:

                    // The checked-positions array can also hold unchecked positions with value
                    // false, so each entry's value is tested, not just its key.
                    SparseBooleanArray check = gridView.getCheckedItemPositions();
                    GridPDFAdapter adapter = (GridPDFAdapter)gridView.getAdapter();
                    if(adapter==null) return false;

                    // Grid positions index directly into this list, which is the same object as
                    // GridPDF.files.
                    ArrayList<File> files = adapter.getData();

                    ArrayList<File> fileList = new ArrayList<>();
                    for(int i=0; i<check.size(); i++) {


                        if (check.get(check.keyAt(i))) {
                            //Item position in adapter
                            fileList.add(files.get(check.keyAt(i)));
                        }
                    }


                    ArrayList<Uri> uriList = new ArrayList<Uri>();
                    File folder = new File(Environment.getExternalStorageDirectory(), "IMGTOPDF");

                    for(int i=0; i<fileList .size(); i++) {
                        // Each URI is rebuilt from IMGTOPDF plus the file name.
                        uriList.add(Uri.fromFile(new File(folder, fileList.get(i).getName())));
                    }

                    Intent intent=new Intent(Intent.ACTION_SEND);
                    intent.setType("application/pdf");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Only the first collected URI is attached. The share item is visible only
                    // while exactly one item is checked.
                    intent.putExtra(Intent.EXTRA_STREAM, uriList.get(0));
                    startActivity(Intent.createChooser(intent, "share via."));

                    // This falls through to return false, and the mode stays open after the
                    // chooser starts.
                    break;

            }

            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }

        public void deleteFiles() {
            // Read at the moment Yes is pressed, not when the dialog was built.
            SparseBooleanArray check = gridView.getCheckedItemPositions();
            GridPDFAdapter adapter = (GridPDFAdapter)gridView.getAdapter();
            if(adapter==null) return;

            ArrayList<File> files = adapter.getData();

            ArrayList<File> fileList = new ArrayList<>();
            for(int i=0; i<check.size(); i++) {

                //Item position in adapter
                if (check.get(check.keyAt(i))) {
                    // Read before unchecking: unchecking the last one ends the mode and clears check.
                    fileList.add(files.get(check.keyAt(i)));
                    //Uncheck the position in gridview
                    gridView.setItemChecked(check.keyAt(i), false);
                }
            }

            // Each File is removed from the shared list by equals and then deleted from disk. Its
            // cell goes away whether or not file.delete succeeds.
            for(int i =0; i<fileList.size(); i++) {

                File file = fileList.get(i);
                GridPDF.this.files.remove(file);
                file.delete();
            }

            // The grid redraws from the shortened list.
            gridAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position,
                                              long id, boolean checked) {
            // Here you can do something when items are selected/de-selected,
            // such as update the title in the CAB
            int checkedCount = gridView.getCheckedItemCount();
            // The share item is looked up through the mode's menu, which may be null.
            MenuItem share= null;


            if(mode.getMenu() != null) {
                share = mode.getMenu().findItem(R.id.menu_share);

            }


            // Exactly one checked item shows share. Any other count hides it and shows the count
            // instead, e.g. 3 gives "3 items selected".
            switch (checkedCount) {
                case 1:
                    mode.setSubtitle("One item selected");
                    if(share != null)
                        share.setVisible(true);
                    break;
                default:
                    mode.setSubtitle("" + checkedCount + " items selected");
                    if(share != null)
                        share.setVisible(false);
                    break;
            }
        }
    }
}
