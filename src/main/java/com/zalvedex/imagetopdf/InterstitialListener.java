/*
 * An AdListener for interstitial ads that keeps the given context. Every callback has an empty
 * body, and onAdFailedToLoad returns for any error code through a switch with only a default
 * branch.
 */
package com.zalvedex.imagetopdf;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

public class InterstitialListener extends AdListener {
    private Context mContext;

    public InterstitialListener(Context context) {
        mContext = context;
    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        switch (errorCode) {
            default:
                return;
        }
    }

    @Override
    public void onAdLeftApplication() {

    }


    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdOpened() {
    }
}
