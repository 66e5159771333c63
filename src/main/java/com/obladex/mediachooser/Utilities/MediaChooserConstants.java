package com.obladex.mediachooser.Utilities;

import android.app.AlertDialog;
import android.content.Context;

public class MediaChooserConstants {
    // How many images may be selected at once; each launch of the chooser may set it.
    public static int SELECTED_MEDIA_COUNT = 100;

    // Folder under Pictures that holds the photos taken from the chooser.
    public static String folderName = "IMGTOPDF";

    public static AlertDialog.Builder getDialog(Context context) {
        return new AlertDialog.Builder(context).setMessage("Please wait...").setCancelable(false);
    }
}
