/*
 * Stand-in for the ads SDK's InterstitialAd (not served by any registry): loadAd serves a blank ad
 * and reports onAdLoaded later, on the main thread, so a listener set after loadAd still hears it;
 * show opens nothing but uses the ad up, as the real one does.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            if (listener != null) {
                listener.onAdOpened();
            }
        }
    }
}
