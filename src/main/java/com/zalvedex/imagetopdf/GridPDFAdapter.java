/*
 * Adapter that turns the File list shared with GridPDF into grid cells. Each cell shows the name,
 * the modification time and the size in megabytes, with its own share button. A new row is
 * inflated and wrapped in a CheckableLayout so the GridView's choice mode can mark it checked. A
 * recycled cell is unwrapped to reach the holder stored on the inner row. getData returns the live
 * list that GridPDF edits when deleting.
 */
package com.zalvedex.imagetopdf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class GridPDFAdapter extends ArrayAdapter<File> {

    private Context context;
    private int layoutResourceId;
    /**
     * The constructor replaces this with the caller's list, so the adapter sees whatever GridPDF
     * adds or removes.
     */
    private ArrayList<File> data = new ArrayList<>();

    public GridPDFAdapter(Context context, int layoutResourceId, ArrayList<File> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public File getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so the grid's checks follow positions only.
        return 0;
    }

    public ArrayList<File> getData() {
        return data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row;
        final FilesViewHolder holder;

        // For a new cell, the holder is tagged on the inflated row, not on the wrapper that is
        // returned to the grid.
        if(convertView == null) {

            // The context must be an Activity; GridPDF passes itself.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new FilesViewHolder();


            holder.cv = (CardView) row.findViewById(R.id.cv);
            holder.fileModified = (TextView)row.findViewById(R.id.file_modified);
            holder.fileSize = (TextView)row.findViewById(R.id.file_size);
            holder.fileName = (TextView)row.findViewById(R.id.file_name);
            holder.ibShare = (ImageButton)row.findViewById(R.id.share);
            row.setTag(holder);


            // Wrapping makes the cell Checkable, so the grid's setItemChecked reaches setChecked
            // and draws the highlight.
            CheckableLayout l = new CheckableLayout(context);
            l.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.WRAP_CONTENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));

            l.addView(row);
            row = l;

        } else {
            row = convertView;
            CheckableLayout checkableLayout = (CheckableLayout) row;
            // The tag sits on the wrapper's first child, which is where the new-cell branch stored
            // it.
            holder = (FilesViewHolder) checkableLayout.getChildAt(0).getTag();


        }

        final File item = data.get(position);



        /* Display All PDF Details : NAME, MODIFIED_DATE, FILE_SIZE */
        holder.fileName.setText(item.getName());

        // The pattern has no year and uses a 12-hour clock with no AM/PM marker. For example, a
        // Monday, 7 March at 14:05:09 shows "Mon 3 7 02:05:09".
        SimpleDateFormat sdf = new SimpleDateFormat("E M d hh:mm:ss");

        java.util.Date resultDate = new java.util.Date(item.lastModified());

        holder.fileModified.setText(sdf.format(resultDate));

        float bytes = item.length();
        // Divides by 1,048,576, so a 2,621,440-byte file shows "2.50 MB". String.format uses the
        // default locale, so the decimal sign can differ.
        float megabytes = bytes / (1024 * 1024);

        holder.fileSize.setText(String.format("%.2f", megabytes) + " MB");

        // setTextAlignment exists only from API 17, so the call is guarded by the version check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            holder.fileSize.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);

        /* Click On Sharing Icon to Share PDF */
        holder.ibShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Intent.ACTION_SEND);
                intent.setType("application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The listener is reset on every bind, so a recycled cell shares its current file.
                // The File is sent as given, not rebuilt from IMGTOPDF as in GridPDF.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(item));
                context.startActivity(Intent.createChooser(intent, "share via."));
            }
        });
        return row;
    }

    public static class FilesViewHolder {
        TextView fileName;
        TextView fileModified;
        TextView fileSize;
        ImageButton ibShare;
        CardView cv;
    }

    /**
     * FrameLayout that keeps a checked flag and shows a translucent blue foreground while checked.
     */
    public class CheckableLayout extends FrameLayout implements Checkable {
        private boolean mChecked;

        public CheckableLayout(Context context) {
            super(context);
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            // Asks for one extra state slot so state_checked can be merged in when the flag is
            // set.
            final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
            if (mChecked) {
                mergeDrawableStates(drawableState, CheckedStateSet);
            }
            return drawableState;
        }

        public void setChecked(boolean checked) {

            mChecked = checked;
            // The foreground overlay is the visible highlight. refreshDrawableState then rebuilds
            // the state set through onCreateDrawableState.
            if(mChecked)
                setForeground(getResources().getDrawable(R.color.blue_trans));
            else {
                setForeground(null);
            }
            refreshDrawableState();
        }

        public boolean isChecked() {
            return mChecked;
        }

        public void toggle() {
            setChecked(!mChecked);
        }

        private final int[] CheckedStateSet = {
                android.R.attr.state_checked
        };
    }

}
