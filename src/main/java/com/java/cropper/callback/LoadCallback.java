/*
 * Signals that a load succeeded, with no payload, or that it failed.
 */
package com.java.cropper.callback;

public interface LoadCallback extends Callback{
	public void onSuccess();
	public void onError();
}
