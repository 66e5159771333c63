/*
 * Supplies the cells of a dynamic grid of images. getView inflates each cell once, wraps it in a
 * CheckableLayout that tints it when checked, and labels it with its 1-based place. Each getView
 * call then starts an ImageTask. Its onPostExecute runs on the main thread, reads the ImageItem at
 * that position from the shared data list, and has Glide load the file into the cell's ImageView
 * through a RotateTransformation. Rotated bitmaps are disk-cached per angle. getImage offers a
 * separate downsampled decode whose sample factor grows with file size.
 */
package com.zalvedex.imagetopdf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

public class GridViewAdapter extends BaseDynamicGridAdapter {

    private Context context;
    private int layoutResourceId;
    /**
     * This is the list object the caller passes in, and ImageTask reads it by position, so later
     * changes to that list show up at the next load.
     */
    private ArrayList<ImageItem> data = new ArrayList<ImageItem>();

    /**
     * Hands the list to the base adapter together with 3 and also keeps it in data for the image
     * loads. The context must be an Activity, because getView casts it to get a LayoutInflater.
     */
    public GridViewAdapter(Context context, int layoutResourceId, ArrayList<ImageItem> data) {
        super(context, data,3);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    public ArrayList<ImageItem> getData() {
        return data;
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {

        ViewHolder holder;


        // A recycled row is already the CheckableLayout wrapper, so the ViewHolder is read from
        // its first child's tag rather than from the row itself.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) row.findViewById(R.id.image);
            holder.imageNo = (TextView) row.findViewById(R.id.image_no);
            holder.position = position;
            row.setTag(holder);

            // Wrapping the inflated cell lets the grid's checked state reach it through Checkable.
            // The wrapper, not the inflated view, is what gets returned and later recycled.
            CheckableLayout l = new CheckableLayout(context);
            l.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            l.addView(row);
            row = l;
        } else {
            holder = (ViewHolder) ((CheckableLayout) row).getChildAt(0).getTag();
        }

        // The label is 1-based, so position 0 shows "1".
        holder.imageNo.setText(position + 1 + "");

        MyTaskParams params = new MyTaskParams(holder, position);

        // A new task is made per call. doInBackground does no work and only passes the params on,
        // so the Glide request starts from onPostExecute on the main thread.
        ImageTask task = new ImageTask();
        task.execute(params);
        return row;
    }

    /**
     * Decodes a downsampled copy through getImage, then returns a new filtered bitmap rotated by
     * the item's stored angle. Width and height swap for 90 or 270 degrees.
     */
    Bitmap rotateImage(ImageItem item) {
        Bitmap img = getImage(item);
        Matrix matrix = new Matrix();
        matrix.postRotate(item.getRotation());
        return Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
    }

    public Bitmap getImage(ImageItem item) {
        File imgfile = new File(item.getFilePath());
        // File length in thousands of bytes; a missing file has length 0 and lands in the smallest
        // bucket. Example: a 2,000,000-byte file gives 2000, so inSampleSize is 8 and the decode
        // is about 1/8 of each side.
        long size = imgfile.length() / 1000;
        int inSampleSize = 1;
        // 4500 matches the 12 branch because it is tested first.
        if (size <= 250) {
            inSampleSize = 2;
        } else if (size > 250 && size < 1500) {
            inSampleSize = 4;
        } else if (size >= 1500 && size < 3000) {
            inSampleSize = 8;
        } else if (size >= 3000 && size <= 4500) {
            inSampleSize = 12;
        } else if (size >= 4500) {
            inSampleSize = 16;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        // decodeFile returns null when the file can't be decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(item.getFilePath(), options);
        return bitmap;
    }

    class ImageTask extends AsyncTask<MyTaskParams, Void, MyTaskParams> {


        @Override
        protected MyTaskParams doInBackground(MyTaskParams... params) {
            return params[0];
        }

        @Override
        protected void onPostExecute(MyTaskParams param) {
            // A position past the end (the list emptied or shrank meanwhile) skips the load.
            if (param.position >= data.size())
                return;
            ImageItem item = data.get(param.position);
            Log.d("TAG", "image " + item.getFilePath() + " with rotation " + item.getRotation());

            File imgFile = new File(item.getFilePath());
            // The angle given to RotateTransformation is the item's rotation minus what
            // MainActivity.getExifRotation returns for the file. For example, 90 and 90 give 0, so
            // the bitmap is not turned. The placeholder shows while loading, and the no-image
            // drawable shows on failure.
            Glide.with(GridViewAdapter.this.getContext()).asBitmap().load(Uri.fromFile(imgFile))
                    .apply(new RequestOptions().transform(new RotateTransformation(GridViewAdapter.this.getContext(), item.getRotation() - MainActivity.getExifRotation(item.getFilePath())))
                            //Rotates for correct orientation from exif data
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.place_holder_gallery)
                            .error(R.drawable.no_image)).into(param.holder.image);
        }

    }

    /**
     * A FrameLayout that shows it is checked by painting the blue_trans color as its foreground
     * and adding state_checked to its drawable state.
     */
    public class CheckableLayout extends FrameLayout implements Checkable {
        private boolean mChecked;

        public CheckableLayout(Context context) {
            super(context);
        }


        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            // One extra slot is requested so mergeDrawableStates has room for state_checked.
            final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
            if (mChecked) {
                mergeDrawableStates(drawableState, CheckedStateSet);
            }
            return drawableState;
        }

        public void setChecked(boolean checked) {

            mChecked = checked;
            Drawable d;
            if (checked)
                d = getResources().getDrawable(R.color.blue_trans);
            else
                d = null;
            setForeground(d);
            // Rebuilds the drawable state so onCreateDrawableState runs again with the new flag.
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

    /**
     * Views found once per inflated cell and stored as that cell's tag, so recycled rows skip
     * findViewById.
     */
    static class ViewHolder {
        ImageView image;
        TextView imageNo;
        int position;
    }


    /**
     * Bundles the holder and position for ImageTask; this position, not the holder's, selects the
     * item in onPostExecute.
     */
    private static class MyTaskParams {
        ViewHolder holder;
        int position;

        MyTaskParams(ViewHolder holder, int position) {
            this.holder = holder;
            this.position = position;
        }
    }

    /**
     * A Glide transform that rotates each loaded bitmap by one fixed angle, with filtering.
     */
    private class RotateTransformation extends BitmapTransformation {

        private float rotateRotationAngle = 0f;

        public RotateTransformation(Context context, float rotateRotationAngle) {
            //Bitmap rotation value (e.g. 90; 180; 270)
            this.rotateRotationAngle = rotateRotationAngle;
        }

        @Override
        public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {

            Matrix matrix = new Matrix();

            matrix.postRotate(rotateRotationAngle);

            return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // The angle goes into the cache key, so the same file at 0 and at 90 degrees is cached
            // as two entries. Without it, a result cached at one angle would be reused for
            // another.
            messageDigest.update(("rotate" + rotateRotationAngle).getBytes());
        }
    }

}
