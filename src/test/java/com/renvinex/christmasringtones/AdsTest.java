/*
 * Tests MainActivity's and Globals' interstitial-ad rules on Robolectric's paused main looper,
 * where AppHost.advance moves the clock. setUp launches the activity. Four of the five tests then
 * call adLoadedAndWatched, which waits for the SDK start, swaps the ad's listener for a proxy that
 * records each callback name before forwarding it, and resets the static ad switches in Globals.
 * Assertions count the recorded names to tell whether an ad was shown, hidden or reloaded.
 */
package com.renvinex.christmasringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.ListView;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private MainActivity main;
    /**
     * Holds the listener method names in call order, appended by the proxy. An empty list means
     * the ad delivered no callback since the listener was swapped.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
        main = AppHost.launch();
    }

    /** Lets the SDK start, then notes each ad callback on its way to MainActivity. */
    private void adLoadedAndWatched() throws Exception {
        AppHost.advance(5000);
        assertTrue(main.isAdReady());
        Field ad = MainActivity.class.getDeclaredField("interstitialAd");
        ad.setAccessible(true);
        ((MaxInterstitialAd) ad.get(main)).setListener((MaxAdListener) Proxy.newProxyInstance(
                MaxAdListener.class.getClassLoader(), new Class<?>[] {MaxAdListener.class},
                (proxy, method, args) -> {
                    events.add(method.getName());
                    // Forwarding to the activity keeps its own reaction to each callback running,
                    // so the test sees what the app does next and not just the callback.
                    return method.invoke(main, args);
                }));
        // the remote setting has come by now: start from no setting applied
        Globals.showAds = false;
        // These are the starting values the action tests count from: with them, seven
        // maybeShowAd(false) calls are needed before the first ad appears.
        Globals.currentAdInterval = Globals.adInterval + 4;
        Globals.actionCount = 0;
    }

    private void startedSecondsAgo(int seconds) throws Exception {
        Field start = MainActivity.class.getDeclaredField("startTimeMillis");
        start.setAccessible(true);
        // Backdates the private start time the activity checks when back is pressed. The product
        // is computed in long, so large second counts cannot overflow int.
        start.setLong(main, System.currentTimeMillis() - seconds * 1000L);
    }

    @After
    public void settle() throws InterruptedException {
        // Waits for background fetches to finish so their results land in this test and not on the
        // next test's looper.
        AppHost.settle();
    }

    @Test
    public void sdkStartsFiveSecondsAfterResume() {
        // The SDK start is posted 5000 ms after resume: at 4900 ms no ad is ready, and the last
        // 100 ms make it ready.
        AppHost.advance(4900);
        assertFalse(main.isAdReady());
        AppHost.advance(100);
        assertTrue(main.isAdReady());
    }

    @Test
    public void backShowsAdOnlyAfterThirtySecondsWithAdsOn() throws Exception {
        adLoadedAndWatched();
        Globals.showAds = true;
        // Exactly 30 s is too early and shows nothing, and 31 s with ads off shows nothing either;
        // only 31 s with ads on shows the ad.
        startedSecondsAgo(30);
        main.onBackPressed();
        assertEquals(0, events.size());
        Globals.showAds = false;
        startedSecondsAgo(31);
        main.onBackPressed();
        assertEquals(0, events.size());
        Globals.showAds = true;
        main.onBackPressed();
        // After the ad is hidden the activity loads a new one, so a fresh ad is ready again.
        assertEquals(List.of("onAdDisplayed", "onAdHidden", "onAdLoaded"), events);
        assertTrue(main.isAdReady());
    }

    @Test
    public void failedLoadsRetryWithCappedBackOff() throws Exception {
        adLoadedAndWatched();
        for (int failure = 0; failure < 7; failure++) {
            // All seven failures are reported at the same instant, so every retry is timed from
            // time zero.
            main.onAdLoadFailed("YOUR_AD_UNIT_ID", null);
        }
        AppHost.advance(1999);
        assertEquals(0, events.size());
        AppHost.advance(1);
        assertEquals(1, events.size());
        // retries 2 to 6 come 4, 8, 16, 32 and 64 s after the failures; the 7th stays at 64 s
        AppHost.advance(64000 - 2000 - 1);
        assertEquals(5, events.size());
        AppHost.advance(1);
        assertEquals(7, Collections.frequency(events, "onAdLoaded"));
    }

    @Test
    public void everyThirdStoppedSoundShowsAdWhenAdsAreOn() throws Exception {
        adLoadedAndWatched();
        Globals.showAds = true;
        ListView bundled = AppHost.list(AppHost.pages(main).pages.get(0));
        for (int stop = 1; stop <= 3; stop++) {
            // Each tap plays a bundled sound and opens the install dialog; answering No closes it
            // and stops the sound, which counts as one action.
            bundled.performItemClick(null, stop, stop);
            assertEquals(0, Collections.frequency(events, "onAdDisplayed"));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            AppHost.idle();
        }
        // Only the third stopped sound produced a display.
        assertEquals(1, Collections.frequency(events, "onAdDisplayed"));
    }

    @Test
    public void adsOffWidenIntervalAndInstallsSkipTheirSlot() throws Exception {
        adLoadedAndWatched();
        Globals globals = (Globals) main.getApplication();
        for (int action = 1; action < 7; action++) {
            // With ads off, the first six actions under the widened interval show nothing, and the
            // seventh shows the ad.
            globals.maybeShowAd(false);
        }
        assertEquals(0, events.size());
        globals.maybeShowAd(false);
        assertEquals(1, Collections.frequency(events, "onAdDisplayed"));
        Globals.showAds = true;
        // With actionCount at 2 and ads on, a call flagged true (an install) must pass its slot
        // without an ad, so the display count stays at one.
        Globals.actionCount = 2;
        globals.maybeShowAd(true);
        assertEquals(1, Collections.frequency(events, "onAdDisplayed"));
    }
}
