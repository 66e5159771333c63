/*
 * Reports the Uri of a saved result on success, or an error.
 */
package com.java.cropper.callback;

import android.net.Uri;

public interface SaveCallback extends Callback{
	public void onSuccess(Uri uri);
	public void onError();
}
