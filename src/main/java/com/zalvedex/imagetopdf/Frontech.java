package com.zalvedex.imagetopdf;

import android.content.SharedPreferences;
import android.util.Log;

import com.obladex.mediachooser.Utilities.MediaApps;

/**
 * The app's Application: owns the shared preference store used through static methods, and
 * through MediaApps clears the media chooser's image cache on low memory.
 */
public class Frontech extends MediaApps {

    static SharedPreferences preferences;
    static SharedPreferences.Editor prefEditor;

    @Override
    public void onCreate() {
        super.onCreate();
        // The static fields are set here, so the static accessors must not run before the
        // application is created.
        preferences = getSharedPreferences("Image2PDF", MODE_PRIVATE);
        prefEditor = preferences.edit();
        //--Creating custom Uncaught Exception Handler, which logs and then hands on to the previous one ---
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                String errorMsg = Log.getStackTraceString(e)+"\n\n---------------------------------------------------------------------\n\n"+getData();
                setLog(errorMsg);
                if (previousHandler != null) {
                    previousHandler.uncaughtException(t, e);
                }
            }
        });
    }

    public static void setRemove(boolean remove) {
        // The "First" key holds the flag that getRemove reads; commit writes synchronously.
        prefEditor.putBoolean("First", remove);
        prefEditor.commit();
    }

    public static boolean getRemove() {
        return preferences.getBoolean("First", false);
    }

    public static void setLog(String log) {
        prefEditor.putString("DATA", log);
        prefEditor.commit();
    }

    public static String getData() {
        return preferences.getString("DATA", "");
    }
}
