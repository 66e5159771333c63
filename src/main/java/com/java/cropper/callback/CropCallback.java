/*
 * Reports a crop result as a Bitmap on success, or an error.
 */
package com.java.cropper.callback;

import android.graphics.Bitmap;

public interface CropCallback extends Callback{
	public void onSuccess(Bitmap cropped);
	public void onError();
}
