/*
 * Robolectric tests of ads through the BSW singleton, the Application's crash logging, and several
 * small classes. Each test starts from a cleared BSW instance, and the banner tests build a full
 * MainActivity and inspect its ad frame. The rest exercise screen-size scaling, PDFItem's
 * compression-level mapping, IabException's result, the cropper Logger's switch and
 * SquareImageView's measuring.
 */
package com.zalvedex.imagetopdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.java.cropper.util.Logger;
import com.pelnenex.util.IabException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Ads through BSW, the Application's own jobs, and the small public parts. */
@RunWith(RobolectricTestRunner.class)
public class AppPartsTest {

    @Before
    public void setUp() {
        // Clearing the static instance makes getInstance build a fresh BSW, so flags and ads from
        // one test don't carry into the next.
        BSW.bsw = null;
    }

    private FrameLayout bannerFrame() {
        // setup drives the activity through create, start and resume, so its onCreate has run and
        // any banner has been requested.
        return Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.adLayout);
    }

    @Test
    public void bannerLandsInMainActivityAndReportsLoaded() {
        FrameLayout frame = bannerFrame();
        assertTrue(frame.getChildAt(0) instanceof AdView);
        // The loaded flag is set by a message posted to MainActivity's handler, so queued work
        // must run before it can be true.
        Pictures.idle();
        assertTrue(BSW.getInstance().isBannerShow);
    }

    @Test
    public void noNetworkNoBanner() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing both mobile and Wi-Fi info before the activity is built makes BSW see no
        // network.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        assertEquals(0, bannerFrame().getChildCount());
    }

    @Test
    public void removeFlagStopsBothAds() {
        // Set before the activity exists, so onCreate skips the banner; the interstitial call
        // afterwards must leave interstitialAds unset.
        Frontech.setRemove(true);
        assertEquals(0, bannerFrame().getChildCount());
        BSW.getInstance().loadInterstitialAd(RuntimeEnvironment.getApplication());
        assertNull(BSW.getInstance().interstitialAds);
    }

    @Test
    public void uncaughtExceptionsAreLoggedNewestFirstAndHandedOn() {
        final List<Throwable> handedOn = new ArrayList<>();
        // The assertions below expect the handler that the Application installs to log each
        // exception and then pass it to this one.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                handedOn.add(e);
            }
        });
        RuntimeEnvironment.getApplication().onCreate();
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("first"));
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("second"));
        String log = Frontech.getData();
        // The newest exception must open the log, with the earlier one kept after it.
        assertTrue(log, log.startsWith("java.lang.IllegalStateException: second"));
        assertTrue(log, log.contains("java.lang.IllegalStateException: first"));
        assertEquals(2, handedOn.size());
    }

    @Test
    public void sizesScaleFrom720x1280() {
        BSW bsw = BSW.getInstance();
        // At the default size a length comes back unchanged.
        assertEquals(7, bsw.getWidth(7));
        bsw.width = 1080;
        bsw.height = 1920;
        // 1080 is 1.5 times 720 and 1920 is 1.5 times 1280, so 360 becomes 540 and 640 becomes
        // 960.
        assertEquals(540, bsw.getWidth(360));
        assertEquals(960, bsw.getHeight(640));
    }

    @Test
    public void compressionLevelsMapToRadioIdsBothWays() {
        PDFItem item = new PDFItem(false, null);
        for (PDFItem.COMPRESSIONLEVEL level : PDFItem.COMPRESSIONLEVEL.values()) {
            assertEquals(level, item.getCompressionLevelFromId(item.getCompressionIdFromLevel(level)));
        }
        assertEquals(R.id.radioMediumCompression, item.getCompressionIdFromLevel(PDFItem.COMPRESSIONLEVEL.MEDIUM_COMPRESSION));
        // An id that names no radio button falls back to NOCOMPRSSION.
        assertEquals(PDFItem.COMPRESSIONLEVEL.NOCOMPRSSION, item.getCompressionLevelFromId(R.id.gridView));
    }

    @Test
    public void iabExceptionCarriesItsResult() {
        IabException e = new IabException(6, "Item unavailable");
        assertEquals("Item unavailable", e.getMessage());
        assertEquals(6, e.getResult().getResponse());
    }

    @Test
    public void loggerIsSilentWhileDisabled() {
        Logger.e("hidden");
        assertTrue(ShadowLog.getLogsForTag("SimpleCropView").isEmpty());
        // Logger.enabled is static, so it is restored in finally for the tests that follow.
        Logger.enabled = true;
        try {
            Logger.e("shown", new RuntimeException());
            assertEquals("shown", ShadowLog.getLogsForTag("SimpleCropView").get(0).msg);
        } finally {
            Logger.enabled = false;
        }
    }

    @Test
    public void squareImageViewIsAsHighAsItIsWide() {
        SquareImageView view = new SquareImageView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        // Measured at exactly 100 wide and 40 high, the view still takes its height from its
        // width.
        assertEquals(100, view.getMeasuredHeight());
        assertEquals(100, view.getMeasuredWidth());
    }
}
