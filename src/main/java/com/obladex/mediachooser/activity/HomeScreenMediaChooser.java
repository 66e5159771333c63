/*
 * Activity that shows image-picking fragments in a tabbed ViewPager, in one of two modes chosen by
 * intent extras: a folder (bucket) list, or the images of one named folder. onCreate reads the
 * extras, fills the adapter and sets the toolbar buttons to match the mode. One shared click
 * listener drives the toolbar: done broadcasts each page's selection and finishes, back reopens
 * the chooser in folder mode, and all toggles selection on every image page. onActivityResult
 * takes a returned path list, or a camera capture that is scanned and, after a delay behind a
 * dialog, added to the image page; onDestroy drops that pending work.
 */
package com.obladex.mediachooser.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obladex.mediachooser.R;
import com.obladex.mediachooser.Utilities.MediaChooserConstants;
import com.obladex.mediachooser.adapter.ViewPagerAdapter;
import com.obladex.mediachooser.fragment.BucketImageFragment;
import com.obladex.mediachooser.fragment.ImageFragment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HomeScreenMediaChooser extends AppCompatActivity implements ImageFragment.OnImageSelectedListener{
    /**
     * Static, so it is shared by all instances; request 100 results are handled only while it is
     * non-null, and the new image path is derived from it.
     */
    private static Uri fileUri;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public boolean isBucket;
    public final String IMAGE = "Image";
    /**
     * Copied from the selectedCount extra, and -1 when the extra is absent.
     */
    public int selectedCount;
    public final String IMAGE_BUCKET = "Image Folder";
    private TextView mDone,mTitle;
    private ImageView mBack,mAll;
    private ViewPagerAdapter mViewPagerAdapter;
    private Context mContext;
    /**
     * Collects the paths returned by request 1000 results through addMedia.
     */
    private ArrayList<String> mSelectedImage = new ArrayList<>();

    /**
     * Main-thread handler that runs the delayed camera-result work; onDestroy clears all its
     * pending callbacks.
     */
    private final Handler handler = new Handler();
    /**
     * Flipped by the all button; every flip sends the new value to all ImageFragment pages.
     */
    boolean isAllSelect = false;

    /**
     * Launches this activity with the two extras that onCreate reads back; a negative count leaves
     * MediaChooserConstants.SELECTED_MEDIA_COUNT as it was.
     */
    public static void startMediaChooser(Context context,boolean isBucket,int selectedCount){
        Intent intent = new Intent(context,HomeScreenMediaChooser.class);
        intent.putExtra("isBucket" , isBucket);
        intent.putExtra("selectedCount" , selectedCount);
        context.startActivity(intent);
    }

    public HomeScreenMediaChooser() {
        mContext = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen_media_chooser);

        getWindow().setBackgroundDrawable(null);

        tabLayout = (TabLayout) findViewById(R.id.tabs_MediaChooser);
        viewPager = (ViewPager) findViewById(R.id.viewpager_MediaChooser);
        // Must run before the mode branch below, because it assigns mDone, mAll and mTitle, which
        // that branch uses.
        setUpToolBar(); //Set Up Toolbar
        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        isBucket = getIntent().getBooleanExtra("isBucket" , false);
        // The default -1 means no count was given: only zero or more overwrites the shared
        // SELECTED_MEDIA_COUNT, so 3 sets it to 3 while the back button's -1 keeps the previous
        // value.
        selectedCount = getIntent().getIntExtra("selectedCount",-1);
        Log.e("RAVI","Selected count is "+selectedCount);
        if(selectedCount>=0){
            MediaChooserConstants.SELECTED_MEDIA_COUNT = selectedCount;
        }

        // Folder mode shows only the bucket list, so the done and select-all controls are hidden
        // and disabled.
        if (isBucket){
            mViewPagerAdapter.addFragment(new BucketImageFragment(), IMAGE_BUCKET);
            mDone.setVisibility(View.INVISIBLE);
            mAll.setVisibility(View.INVISIBLE);
            mDone.setEnabled(false);
            mAll.setEnabled(false);
        }else {

            if(getIntent()!=null){
                // An image page is added only when both isFromBucket and image are true, with the
                // folder name extra passed on as the fragment's name argument; otherwise the
                // adapter stays empty and done later shows the please-select toast.
                if(getIntent().getBooleanExtra("isFromBucket",false)){

                    if(getIntent().getBooleanExtra("image",false)) {
                        mTitle.setText(getResources().getString(R.string.image));
                        Bundle bundle = new Bundle();
                        bundle.putString("name", getIntent().getStringExtra("name"));
                        ImageFragment bucketImage = new ImageFragment();
                        bucketImage.setArguments(bundle);
                        mViewPagerAdapter.addFragment(bucketImage, IMAGE);
                    }
                }
            }
            mDone.setVisibility(View.VISIBLE);
            mAll.setVisibility(View.VISIBLE);
            mDone.setEnabled(true);
            mAll.setEnabled(true);
        }
        viewPager.setAdapter(mViewPagerAdapter);
        // The tabs are linked to the pager in a posted runnable, so the link runs after the
        // current UI-thread work, once the adapter has been set.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
            }
        });
    }

    private void setUpToolBar(){

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        mTitle = (TextView) toolbar.findViewById(R.id.title_textView_toolbar_MediaChooser);
        mBack = (ImageView) toolbar.findViewById(R.id.backArrow_imageView_toolbar_MediaChooser);
        mDone = (TextView) toolbar.findViewById(R.id.done_textView_toolbar_MediaChooser);
        mAll = (ImageView) toolbar.findViewById(R.id.all_textView_toolbar_MediaChooser);

        setSupportActionBar(toolbar);

        mBack.setOnClickListener(clickListener);
        mDone.setOnClickListener(clickListener);
        mAll.setOnClickListener(clickListener);

    }
    private Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /** Create a File for saving an image */
    private File getOutputMediaFile(int type) {
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.

        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), MediaChooserConstants.folderName);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()){
            // If the directory cannot be created, null is returned instead of a file.
            if (! mediaStorageDir.mkdirs()){
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        // Only type 1 yields a file, named IMG_ plus the timestamp with a .jpg extension; every
        // other type returns null.
        if (type == 1){
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_"+ timeStamp + ".jpg");

        } else {
            return null;
        }

        return mediaFile;
    }

    /**
     * Left empty: selection events from ImageFragment are accepted but not acted on here.
     */
    @Override
    public void onImageSelected(int position) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. Request 1000 returns a path list, and request 100
        // is handled only when fileUri names the new file.
        if(resultCode == RESULT_OK){
            // Appends the returned list extra to mSelectedImage, then closes the chooser.
            if (requestCode == 1000){
                addMedia(mSelectedImage,data.getStringArrayListExtra("list"));
                Log.e("RAVI","IMAGES SELECTED ACTIVITY RESULT");
                finish();
            }else if (requestCode == 100 && fileUri != null){
                // Asks the media scanner to index the new file before it is added to the grid.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                final AlertDialog alertDialog = MediaChooserConstants.getDialog(mContext).create();
                alertDialog.show();
                // The dialog stays up for 5000 ms before the path is added; this runnable is the
                // one onDestroy removes if the activity goes first.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String imagePath = fileUri.toString().replaceFirst("file:///","/").trim();
                        // Page 0 gets the entry when it is an ImageFragment; otherwise page 1 is
                        // cast to ImageFragment and used.
                        Fragment fragment  = mViewPagerAdapter.getItem(0);
                        if (fragment instanceof ImageFragment){
                            ImageFragment fr = (ImageFragment)fragment;
                            if (fr!=null){
                                fr.addNewEntry(imagePath);
                            }
                        }else {
                            ImageFragment fr = (ImageFragment) mViewPagerAdapter.getItem(1);
                            if(fr !=null){
                                fr.addNewEntry(imagePath);
                            }
                        }
                        // The dialog closes only after the entry has been handed to the fragment.
                        alertDialog.dismiss();
                    }
                },5000);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the pending camera-result runnable, so it does not outlive the activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.e("RAVI","ONCLICKLISTENER CALLED");
            if(v==mDone){

                // With no pages, a toast asks the user to choose; with pages, each ImageFragment
                // holding a non-empty selection sends its own broadcast with the list under the
                // list key, and the activity finishes even if nothing was sent.
                int count = mViewPagerAdapter.getCount();
                if (count>0){
                    Fragment fragment;
                    ImageFragment imageF;
                    for(int i=0 ; i<count ; i++){

                        fragment = mViewPagerAdapter.getItem(i);
                        if (fragment instanceof ImageFragment){
                            imageF = (ImageFragment)fragment;
                            if(imageF!=null&&imageF.getSelectedImageList()!=null&&imageF.getSelectedImageList().size()>0){
                                Intent intent = new Intent();
                                intent.setAction("lNc_imageSelectedAction");
                                intent.putStringArrayListExtra("list", imageF.getSelectedImageList());
                                sendBroadcast(intent);
                            }
                        }
                    }
                    finish();
                } else {
                    Toast.makeText(mContext,getString(R.string.please_select_file),Toast.LENGTH_SHORT).show();
                }
            }else if(v==mBack){
                // From the image view, back reopens the chooser in folder mode with count -1, so
                // the shared count is kept; in folder mode it only finishes.
                if(!isBucket){
                    Log.e("RAVI","BACK CLICKED FROM IMAGEVIEW");
                    startMediaChooser(HomeScreenMediaChooser.this,true,-1);
                }
                finish();
            }else if(v==mAll){
                // The toggle is applied to every ImageFragment page, so pressing twice selects all
                // and then clears all.
                isAllSelect = !isAllSelect;
                Fragment fragment;
                ImageFragment imageF;
                for(int i=0 ; i<mViewPagerAdapter.getCount() ; i++){
                    fragment = mViewPagerAdapter.getItem(i);
                    if (fragment instanceof ImageFragment){
                        imageF = (ImageFragment)fragment;
                        if(imageF!=null){
                            imageF.setSelect(isAllSelect);
                        }
                    }
                }
            }
        }
    };
    /**
     * Copies each path in order into the given list, keeping duplicates; imageList must be
     * non-null because the loop iterates it directly.
     */
    private void addMedia(ArrayList<String> mSelectedImage, ArrayList<String> imageList) {
        for(String s:imageList){
            mSelectedImage.add(s);
        }
    }
}
