/*
 * Receives animator callbacks: a scale value per update, plus start and finish events.
 */
package com.java.cropper.animation;

public interface SimpleValueAnimatorListener {
	public void onAnimationUpdated(float scale);
	public void onAnimationStarted();
	public void onAnimationFinished();
}
