/*
 * Stand-in for the ads SDK's banner view (not served by any registry): a View that shows nothing,
 * a banner's height (50dp) across its frame; loadAd serves a blank ad and reports onAdLoaded later, on the main thread, as the real SDK does.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                (int) (50 * getResources().getDisplayMetrics().density));
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }
}
