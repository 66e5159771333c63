/*
 * Writes error logs under one fixed tag, and only while the static enabled flag is true.
 */
package com.java.cropper.util;

import android.util.Log;

public class Logger {

	private static final String TAG = "SimpleCropView";
	/**
	 * Starts false, so every e call returns at once until something sets it true.
	 */
	public static boolean enabled = false;
	
	public static void e(String message) {
		if (!enabled) return;
		Log.e(TAG, message);
	}

	public static void e(String s, Throwable t) {
		if (!enabled) return;
		Log.e(TAG, s, t);
	}

}
