/*
 * Lists image folders from MediaStore as a three-column grid and hands the chosen folder on to the
 * image chooser. onCreate reads every image row newest first and keeps the first row seen for each
 * folder, so each folder's cover path is its newest image. onCreateView draws mBucketList, and a
 * tap starts HomeScreenMediaChooser with the folder's display name, which ImageFragment uses as
 * its query argument.
 */
package com.obladex.mediachooser.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.obladex.mediachooser.R;
import com.obladex.mediachooser.Utilities.BucketEntry;
import com.obladex.mediachooser.activity.HomeScreenMediaChooser;

import java.io.File;
import java.util.ArrayList;

/**
 * The image folders of MediaStore, one entry per bucket with its newest image as cover; tapping
 * one opens the chooser on that folder's images.
 */
public class BucketImageFragment extends Fragment {
    private final ArrayList<BucketEntry> mBucketList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] projection = {MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};
        // The DATE_TAKEN descending order is what makes the first row seen for a folder its newest
        // image, and only that row is kept as the cover.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        // With no cursor the list stays empty and the grid shows nothing.
        if (cursor == null) return;
        while (cursor.moveToNext()) {
            // BucketEntry equality is by id, so a folder is listed once.
            BucketEntry entry = new BucketEntry(cursor.getInt(0), cursor.getString(1), cursor.getString(2));
            if (!mBucketList.contains(entry)) {
                mBucketList.add(entry);
            }
        }
        cursor.close();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView gridView = new GridView(getActivity());
        gridView.setNumColumns(3);
        // Resource id 0 is never inflated, because getView is overridden and builds each cell
        // itself.
        gridView.setAdapter(new ArrayAdapter<BucketEntry>(getActivity(), 0, mBucketList) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                if (view == null) {
                    view = inflater.inflate(R.layout.media_grid_item, parent, false);
                    // The shared cell layout carries a checkbox for picking images; folders can't
                    // be checked, so it is hidden once when the cell is first inflated, and
                    // recycled cells keep it hidden.
                    view.findViewById(R.id.check_media).setVisibility(View.GONE);
                }
                BucketEntry entry = getItem(position);
                ((TextView) view.findViewById(R.id.name_media)).setText(entry.bucketName);
                // AQuery loads the cover file into the cell's image view at a target width of 150.
                new AQuery(view).id(R.id.image_media).image(new File(entry.bucketUrl), 150);
                return view;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), HomeScreenMediaChooser.class);
                intent.putExtra("isFromBucket", true);
                intent.putExtra("image", true);
                // The folder goes on by display name only, matching the display-name query
                // ImageFragment runs on its "name" argument.
                intent.putExtra("name", mBucketList.get(position).bucketName);
                startActivity(intent);
                // The image view's back arrow opens the folder view anew.
                getActivity().finish();
            }
        });
        return gridView;
    }
}
