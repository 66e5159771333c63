/*
 * Stand-in for the ads SDK's AdListener (com.google.android.gms.ads is not served by any registry):
 * the callbacks the app's listeners override, all empty.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
