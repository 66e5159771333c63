/*
 * Shows one folder's images as a checkable three-column grid and keeps each image's selected state
 * in its MediaModel. onCreate queries MediaStore for the paths of images whose folder display name
 * equals the "name" argument, newest first. onCreateView builds the adapter over that same list,
 * and a tap flips a model's status, redraws the grid and reports the position to the host. The
 * host reads the outcome through getSelectedImageList and changes it with setSelect or
 * addNewEntry, both of which need onCreateView to have run, since mAdapter is set there.
 */
package com.obladex.mediachooser.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.obladex.mediachooser.R;
import com.obladex.mediachooser.Utilities.MediaChooserConstants;
import com.obladex.mediachooser.Utilities.MediaModel;

import java.io.File;
import java.util.ArrayList;

/**
 * The images of the folder named by the "name" argument; tapping one toggles it, never past
 * MediaChooserConstants.SELECTED_MEDIA_COUNT selected.
 */
public class ImageFragment extends Fragment {

    public interface OnImageSelectedListener {
        void onImageSelected(int position);
    }

    private final ArrayList<MediaModel> mGalleryModelList = new ArrayList<>();
    private ArrayAdapter<MediaModel> mAdapter;
    private OnImageSelectedListener mCallback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnImageSelectedListener; any other host throws a
        // ClassCastException here.
        mCallback = (OnImageSelectedListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?",
                new String[]{getArguments().getString("name")}, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        if (cursor == null) return;
        while (cursor.moveToNext()) {
            mGalleryModelList.add(new MediaModel(cursor.getString(0), false));
        }
        cursor.close();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView gridView = new GridView(getActivity());
        gridView.setNumColumns(3);
        mAdapter = new ArrayAdapter<MediaModel>(getActivity(), 0, mGalleryModelList) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                if (view == null) {
                    view = inflater.inflate(R.layout.media_grid_item, parent, false);
                    // Image cells hide the folder-name label once at inflation; recycled cells
                    // keep it hidden.
                    view.findViewById(R.id.name_media).setVisibility(View.GONE);
                }
                MediaModel model = getItem(position);
                ((CheckBox) view.findViewById(R.id.check_media)).setChecked(model.status);
                new AQuery(view).id(R.id.image_media).image(new File(model.url), 150);
                return view;
            }
        };
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MediaModel model = mGalleryModelList.get(position);
                // Only a new selection is checked against the limit, so deselecting always works:
                // with a limit of 3 and three chosen, tapping a fourth shows the toast and changes
                // nothing, while tapping a chosen one clears it.
                if (!model.status && getSelectedImageList().size() >= MediaChooserConstants.SELECTED_MEDIA_COUNT) {
                    Toast.makeText(getActivity(), getString(R.string.max_selection,
                            MediaChooserConstants.SELECTED_MEDIA_COUNT), Toast.LENGTH_SHORT).show();
                    return;
                }
                model.status = !model.status;
                mAdapter.notifyDataSetChanged();
                // The host is called after the state and the grid are updated, so it can read
                // getSelectedImageList at once.
                mCallback.onImageSelected(position);
            }
        });
        return gridView;
    }

    /**
     * Builds a new list of the selected paths in grid order, newest first, by scanning every
     * model; its size also serves as the running count for the limit check.
     */
    public ArrayList<String> getSelectedImageList() {
        ArrayList<String> selected = new ArrayList<>();
        for (MediaModel model : mGalleryModelList) {
            if (model.status) {
                selected.add(model.url);
            }
        }
        return selected;
    }

    /**
     * Selects every image, up to the limit, or none.
     */
    public void setSelect(boolean select) {
        int count = 0;
        for (MediaModel model : mGalleryModelList) {
            // Models past the limit are cleared too, so with a limit of 2 and five images,
            // setSelect(true) leaves the two newest selected and the other three cleared.
            model.status = select && count < MediaChooserConstants.SELECTED_MEDIA_COUNT;
            if (model.status) {
                count++;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    public void addNewEntry(String path) {
        // A new image goes first and unselected, keeping the newest-first order of the query.
        mGalleryModelList.add(0, new MediaModel(path, false));
        mAdapter.notifyDataSetChanged();
    }
}
