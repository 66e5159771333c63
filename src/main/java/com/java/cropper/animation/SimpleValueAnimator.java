/*
 * Declares an animator contract: add listeners, start for a duration, cancel, query state.
 */
package com.java.cropper.animation;

public interface SimpleValueAnimator {
	public void addAnimatorListener(SimpleValueAnimatorListener listener);
	public void cancelAnimation();
	public void startAnimation(long animationDuration);
	public boolean isAnimationStarted();
}
