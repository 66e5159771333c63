/*
 * Base callback with a single error hook, extended by crop, load and save callbacks.
 */
package com.java.cropper.callback;

public interface Callback {
	public void onError();
}
