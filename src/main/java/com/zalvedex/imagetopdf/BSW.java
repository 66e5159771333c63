/*
 * A lazily created shared helper that scales sizes from a 720x1280 reference, loads AdMob
 * interstitial and banner ads, and checks connectivity. getInstance builds the one object on its
 * first call. width and height are public, so changing them changes what getWidth and getHeight
 * return. The interstitial is shown from its own load callback, so it appears as soon as it
 * arrives, and it is never requested while Frontech's stored flag is true. A banner is attached to
 * the bottom of the caller's FrameLayout and reports a successful load through BannerListener to
 * the given Handler.
 */
package com.zalvedex.imagetopdf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class BSW {

    public static BSW bsw;
    /**
     * Target screen size for the scaling methods. With these defaults, getWidth and getHeight
     * return their input unchanged.
     */
    public int width = 720;
    public int height = 1280;

    InterstitialAd interstitialAds = null;

    public boolean isBannerShow = false;


    /* Get Static Object */
    public static BSW getInstance() {
        if (bsw == null) {
            bsw = new BSW();
        }
        return bsw;
    }

    /* Get Width */
    public int getWidth(int x) {
        // Multiplies before dividing so integer division loses less. With width 1080, x=100 gives
        // 108000/720 = 150. The product must fit in an int.
        x = (width * x) / 720;
        return x;
    }

    /* Get Height */
    public int getHeight(int y) {
        // Same rule for height. With height 1920, y=64 gives 122880/1280 = 96.
        y = (height * y) / 1280;
        return y;
    }

    public void loadInterstitialAd(final Context context) {
        // When the stored flag is true, no interstitial is requested and the field keeps its
        // previous value.
        if (Frontech.getRemove())
            return;

        // Each call builds a new InterstitialAd and replaces the field, so only the most recent
        // request is tracked.
        interstitialAds = new InterstitialAd(context);
        interstitialAds.setAdUnitId(context.getResources().getString(
                R.string.interstitial_full_screen));

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAds.loadAd(adRequest);
        interstitialAds.setAdListener(new InterstitialListener(context) {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Checks the field, not the ad that fired the callback, and shows it only if it
                // reports loaded.
                if (interstitialAds != null
                        && interstitialAds.isLoaded()) {
                    interstitialAds.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

        });
    }

    public void loadBannerAd(final Context context,
                             final FrameLayout frameLayout, Handler handler) {
        // Each call builds a new AdView and adds it to the frame, so calling twice stacks two
        // banners.
        final AdView banner = new AdView(context);
        banner.setAdUnitId(context.getResources().getString(
                R.string.banner_home_footer));
        banner.setAdSize(AdSize.SMART_BANNER);

        banner.setAdListener(new BannerListener(context, handler));

        frameLayout.addView(banner, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        banner.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Only the mobile and Wi-Fi network types are checked. A null NetworkInfo for a type counts as
     * not connected, and a null context returns false.
     */
    public boolean isNetworkAvaliable(Context mCtx) {
        if (mCtx == null)
            return false;
        // Get connectivity manager
        ConnectivityManager connectivityManager = (ConnectivityManager) mCtx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Return true if data connectivity is available
        return (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED)
                || (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED);
    }

}
