/*
 * Ad callback for the banner built in BSW.loadBannerAd. A successful load sends a Message with
 * what=123 to the supplied Handler so the banner's owner can react. The other overridden callbacks
 * do nothing.
 */
package com.zalvedex.imagetopdf;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.ads.AdListener;

public class BannerListener extends AdListener {
    private Context mContext;
    Handler handler;


    public BannerListener(Context context, Handler handler) {
        mContext = context;
        this.handler = handler;
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
        Message message = new Message();
        message.what = 123;
        // With a null handler, the load notification is dropped.
        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    public void onAdFailedToLoad(int errorCode) {

        switch (errorCode) {

            default:

        }
    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdLeftApplication() {

    }


}
