/*
 * Hosts the app's main swipeable pager and connects it to storage permission, system sound
 * settings and a full-screen interstitial ad. onCreate sets up the action bar, the pager and two
 * local broadcast receivers, counts launches and posts a delayed update check. onResume gets the
 * shared player and download manager from the application object, and onStop resets them there.
 * Page changes and the receivers ask for storage permission or jump to the share page. Sound
 * picker results come back through onActivityResult and set the default ringtone or notification
 * sound. The ad is created only after SDK initialization, and a new one is loaded after each
 * dismissal, display failure or load failure.
 */
package com.renvinex.christmasringtones;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import app.resources.ColorRes;
import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.MiscRes;

import java.util.concurrent.TimeUnit;

public class MainActivity extends Activity implements MaxAdListener {

    protected final boolean flagB = false;
    protected final boolean flagC = false;

    private SoundPlayer playback = null;
    private RingtoneDownloader updateChecker = null;
    private MainPagerAdapter pagerAdapter = null;
    private ViewPager pager = null;
    /**
     * Set in onStart, so secondsSinceStart measures time since the screen last became visible, not
     * since it was created.
     */
    private long startTimeMillis = 0;

    // MAX AppLovin interstitial
    private MaxInterstitialAd interstitialAd;
    /**
     * Counts consecutive ad load failures. It grows the retry delay in onAdLoadFailed and goes
     * back to zero in onAdLoaded.
     */
    private int retryAttempt;

    /**
     * Any "eventperm" local broadcast leads to a storage permission check, or a request when the
     * permission is not held.
     */
    private BroadcastReceiver permReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            requestStoragePermission();
        }
    };

    /**
     * Handles the "eventshare" local broadcast, which the share row of OptionsView sends, by
     * moving the pager to the share page.
     */
    private BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showShareTab();
        }
    };

    private void scheduleUpdateCheck() {
        try {
            Runnable taskRunnable = new Runnable() {
                @Override
                public void run() {
                    // The runnable reads updateChecker when it runs a second later, not when it is
                    // posted, so it sees the instance that onResume assigns after onCreate.
                    updateChecker.fetchSetting("https://ringtone-site.example/ringtones/updates/");
                }
            };
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.postDelayed(taskRunnable, 1000L);
        } catch (Exception e) {
            // silent
        }
    }

    /**
     * Starts the ad SDK five seconds later. onResume calls this on every resume while no ad is
     * ready, so each such resume posts another init, whose new interstitial replaces the old one.
     */
    private void scheduleInterstitialLoad() {
        try {
            final Activity hostContext = this;
            Runnable loader = new Runnable() {
                @Override
                public void run() {
                    initAds(hostContext);
                }
            };
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(loader, 5000L);
        } catch (Exception e) {
            // silent
        }
    }

    private final void maybeShowAd() {
        try {
            // Whole seconds since onStart. The ad is shown only after more than 30 seconds, so
            // exactly 30 is not enough.
            int secondsElapsed = secondsSinceStart();
            if (secondsElapsed > 30) {
                showInterstitial();
            }
        } catch (Exception e) {
            // silent
        }
    }

    // ---------------------------------------------------------------------------
    // MAX AppLovin ad management
    // ---------------------------------------------------------------------------

    protected void createInterstitial() {
        try {
            // The previous interstitial is destroyed first because each resume with no ready ad
            // runs SDK init again, and that init lands here again.
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
            interstitialAd = new MaxInterstitialAd("YOUR_AD_UNIT_ID", this);
            interstitialAd.setListener(this);
            // The outcome of the load arrives through the MaxAdListener callbacks below, not as a
            // return value.
            interstitialAd.loadAd();
        } catch (Exception e) {
            // silent
        }
    }

    protected boolean requestStoragePermission() {
        try {
            // When runtime permissions do not apply, hasPermission returns true, so older or
            // restricted devices take the granted branch at once.
            boolean granted = hasPermission("android.permission.WRITE_EXTERNAL_STORAGE");
            if (granted) {
                Globals.hasStoragePermission = true;
                return true;
            } else {
                Globals.hasStoragePermission = false;
                String[] permReqList = {
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE"
                };
                // Uses request code 100. The answer arrives in onRequestPermissionsResult, which
                // checks the write permission again instead of reading the results.
                requestPermissions(permReqList, 100);
            }
        } catch (Exception e) {
            // silent
        }
        // Returns false both when a request was just launched and after a swallowed exception. It
        // returns true only when write permission is already held.
        return false;
    }

    protected int secondsSinceStart() {
        int span = 0;
        try {
            long nowMillis = System.currentTimeMillis();
            // Integer division truncates, so 45,900 ms elapsed gives 45.
            span = (int) ((nowMillis - startTimeMillis) / 1000);
        } catch (Exception e) {
            // silent
        }
        return span;
    }

    protected void showShareTab() {
        try {
            pager.setCurrentItem(MainPagerAdapter.sharePage);
        } catch (Exception e) {
            // silent
        }
    }

    protected boolean hasPermission(String perm) {
        // Starts as true, so on devices where needsRuntimePermission is false every permission
        // counts as granted without asking the system.
        boolean status = true;
        try {
            boolean needed = needsRuntimePermission();
            if (needed) {
                int permStatus = checkSelfPermission(perm);
                status = (permStatus == PackageManager.PERMISSION_GRANTED);
            }
        } catch (Exception e) {
            // silent
        }
        return status;
    }

    protected void setupActionBar() {
        try {
            // getActionBar returns null when the window has no action bar, and the method then
            // changes nothing.
            ActionBar appbar = getActionBar();
            if (appbar == null) {
                return;
            }
            appbar.setHomeButtonEnabled(true);
            int translucent = ContextCompat.getColor(this, ColorRes.color_app_bg_translucent);
            appbar.setBackgroundDrawable(new ColorDrawable(translucent));
        } catch (Exception e) {
            // silent
        }
    }

    protected void initAds(Activity mainActivity) {
        initSdk(mainActivity);
    }

    // ---------------------------------------------------------------------------
    // MAX SDK init
    // ---------------------------------------------------------------------------

    protected void initSdk(Activity mainActivity) {
        try {
            AppLovinSdk sdk = AppLovinSdk.getInstance(mainActivity);
            sdk.setMediationProvider("max");
            AppLovinSdk.SdkInitializationListener initListener = new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(AppLovinSdkConfiguration config) {
                    // createInterstitial runs only inside the initialization callback, so an ad is
                    // never created before the SDK reports it is ready.
                    createInterstitial();
                }
            };
            AppLovinSdk.initializeSdk(mainActivity, initListener);
        } catch (Exception e) {
            // silent
        }
    }

    protected void addPageListener(ViewPager targetPager) {
        targetPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int pos, float offset, int offPx) {}

            @Override
            public void onPageScrollStateChanged(int scrollState) {}

            @Override
            public void onPageSelected(int pos) {
                // The result is not used here. The call only runs the page's own isOK through
                // reflection.
                isPageOk(pos);
                // Selecting page index 1, the same page tapDownload opens, triggers the storage
                // permission check or request.
                if (pos == 1) {
                    requestStoragePermission();
                }
                // Page 5 is cast to TriviaView and started only when Globals.localizedLanguage is
                // set. A failed cast or a missing page is swallowed.
                if (Globals.localizedLanguage && pos == 5) {
                    try {
                        TriviaView triviaView = (TriviaView) pagerAdapter.pages.get(5);
                        triviaView.startTrivia();
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }

    protected void setupPager() {
        try {
            pager = (ViewPager) findViewById(IdRes.viewPager);
            pagerAdapter = new MainPagerAdapter(this);
            // With a limit of 9, up to nine pages on each side of the current one stay
            // instantiated instead of being destroyed and rebuilt while the user swipes.
            pager.setOffscreenPageLimit(9);
            pager.setAdapter(pagerAdapter);
            addPageListener(pager);
        } catch (Exception e) {
            // silent
        }
    }

    protected boolean isAdReady() {
        // A missing interstitial counts as not ready. That is the case before the delayed SDK init
        // has run and after onDestroy.
        boolean ready = false;
        try {
            if (interstitialAd != null) {
                ready = interstitialAd.isReady();
            }
        } catch (Exception e) {
            // silent
        }
        return ready;
    }

    /**
     * Runtime permissions apply from API 23, Android 6.0. A restricted device is always treated as
     * not needing them.
     */
    protected boolean needsRuntimePermission() {
        int sdk = Build.VERSION.SDK_INT;
        boolean needed = (sdk > Build.VERSION_CODES.LOLLIPOP_MR1);
        boolean restricted = AppUtils.isRestrictedDevice();
        if (restricted) {
            needed = false;
        }
        return needed;
    }

    protected boolean isPageOk(int pageIndex) {
        boolean pageReady = true;
        try {
            Object pageObj = pagerAdapter.pages.get(pageIndex);
            Class<?> pageClass = pageObj.getClass();
            // Pages are held as plain objects, so isOK is found by reflection. A page class
            // without a public no-argument isOK, or any failure in invoke, leaves the default of
            // true.
            java.lang.reflect.Method okMethod = pageClass.getMethod("isOK", (Class<?>[]) null);
            Object okResult = okMethod.invoke(pageObj, (Object[]) null);
            pageReady = (Boolean) okResult;
        } catch (Exception e) {
            // silent
        }
        return pageReady;
    }

    /**
     * These receivers are removed again in finish() and onDestroy() through unregisterReceivers.
     */
    protected void registerReceivers() {
        try {
            // These receivers are registered with LocalBroadcastManager, so only sendBroadcast
            // calls made on that manager in this process reach them.
            LocalBroadcastManager.getInstance(this).registerReceiver(shareReceiver, new IntentFilter("eventshare"));
            LocalBroadcastManager.getInstance(this).registerReceiver(permReceiver, new IntentFilter("eventperm"));
        } catch (Exception e) {
            // silent
        }
    }

    protected void showInterstitial() {
        try {
            // Does nothing when no ad has finished loading, so a back press that comes too early
            // simply shows nothing.
            if (isAdReady()) {
                interstitialAd.showAd();
            }
        } catch (Exception ignored) {
        }
    }

    protected void applyRingtone(Uri ringtoneUri) {
        try {
            boolean useSystem = true;
            // On API 22 and below, or on a restricted device, writing system settings is treated
            // as allowed. Otherwise Settings.System.canWrite decides.
            boolean needed = needsRuntimePermission();
            if (needed) {
                useSystem = Settings.System.canWrite(this);
            }
            if (useSystem) {
                AppUtils.setAsRingtone(ringtoneUri, this);
            } else {
                // When the app may not write system settings, the user is sent to the system
                // screen that grants this, and the sound is not applied in this call.
                Intent settingsIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                startActivity(settingsIntent);
            }
        } catch (Exception e) {
            // silent
        }
    }

    protected void applyNotification(Uri ringtoneUri) {
        try {
            boolean canApply = true;
            // Uses the same write-settings check as applyRingtone before setting the notification
            // sound.
            boolean needed = needsRuntimePermission();
            if (needed) {
                canApply = Settings.System.canWrite(this);
            }
            if (canApply) {
                AppUtils.setAsNotification(ringtoneUri, this);
            } else {
                Intent settingsIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                startActivity(settingsIntent);
            }
            AppUtils.setAsNotification(ringtoneUri, this);
        } catch (Exception e) {
            // silent
        }
    }

    protected void unregisterReceivers() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(shareReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(permReceiver);
        } catch (Exception e) {
            // silent
        }
    }

    @Override
    public void finish() {
        // super.finish runs first. isRunning is set to true again in onCreate and onResume, so it
        // reads false only from here until the next resume.
        super.finish();
        try {
            AppUtils.isRunning = false;
            unregisterReceivers();
        } catch (Exception e) {
            // silent
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            Settings.System.canWrite(this);
            // Only RESULT_OK results are handled. Request code 1 carries a picked notification
            // sound and code 2 a picked ringtone, both read from EXTRA_RINGTONE_PICKED_URI.
            if (resultCode == RESULT_OK) {
                if (requestCode == 1) {
                    Uri sysUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    applyNotification(sysUri);
                } else if (requestCode == 2) {
                    Uri sysUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    applyRingtone(sysUri);
                }
            }
        } catch (Exception ignored) {
        }
    }

    // ---------------------------------------------------------------------------
    // MaxAdListener callbacks
    // ---------------------------------------------------------------------------

    @Override
    public void onAdLoaded(MaxAd ad) {
        // A successful load resets the backoff, so the next failure waits 2 seconds again.
        retryAttempt = 0;
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        try {
            retryAttempt++;
            // The backoff doubles up to a cap of 2^6 seconds. The first failure waits 2 s, the
            // third 8 s, and the sixth and every later one 64 s.
            long delayMs = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
            Handler retryHandler = new Handler(Looper.getMainLooper());
            Runnable retryRunnable = new Runnable() {
                @Override
                public void run() {
                    // The null check matters because onDestroy sets the field to null while a
                    // retry may still be queued on the main looper.
                    if (interstitialAd != null) {
                        interstitialAd.loadAd();
                    }
                }
            };
            retryHandler.postDelayed(retryRunnable, delayMs);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {}

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        try {
            if (interstitialAd != null) {
                // After a failed display, a fresh load starts so that a later back press has an ad
                // to show.
                interstitialAd.loadAd();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onAdClicked(MaxAd ad) {}

    @Override
    public void onAdHidden(MaxAd ad) {
        // Starts loading the next ad as soon as the shown one is dismissed.
        if (interstitialAd != null) {
            interstitialAd.loadAd();
        }
    }

    // ---------------------------------------------------------------------------
    // Activity lifecycle
    // ---------------------------------------------------------------------------

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs before the ad check. The check runs only when Globals.showAds
        // is set, and onCreate sets it to false.
        super.onBackPressed();
        try {
            if (Globals.showAds) {
                maybeShowAd();
            }
        } catch (Exception e) {
            // silent
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setupActionBar();
            // Globals keeps the application context and this activity in static fields.
            // OptionsView, for example, uses Globals.appContext to send its share broadcast.
            Globals.appContext = this.getApplicationContext();
            Globals.mainActivity = this;
            Globals.showAds = false;
            Globals.detectLanguage();
            setContentView(LayoutRes.activity_main);
            registerReceivers();
            setupPager();
            String prefKey = "pref_use";
            // The launch counter goes up on every onCreate, including when the screen is created
            // again. A stored 4 becomes 5, and the same value is copied into Globals.launchCount.
            int launches = AppUtils.getIntPref(this, prefKey);
            launches = launches + 1;
            AppUtils.putIntPref(this, prefKey, launches);
            Globals.launchCount = launches;
            scheduleUpdateCheck();
            AppUtils.isRunning = true;
        } catch (Exception e) {
            // silent
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(MiscRes.actionbar, menu);
        } catch (Exception e) {
            // silent
        }
        // Returns true even if inflation failed, which leaves the menu empty.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The system may destroy this screen without finish(), for example on rotation.
            unregisterReceivers();
            // Setting the field to null lets queued retry runnables and isAdReady see that no ad
            // exists any more.
            if (interstitialAd != null) {
                interstitialAd.destroy();
                interstitialAd = null;
            }
        } catch (Exception e) {
            // silent
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                // Home always returns to page 0. It returns true even when page 0 is already
                // showing, so the event is consumed.
                int current = pager.getCurrentItem();
                if (current > 0) {
                    pager.setCurrentItem(0);
                }
                return true;
            } else if (id == IdRes.menu_options) {
                pager.setCurrentItem(MainPagerAdapter.optionsPage);
                return true;
            } else if (id == IdRes.menu_facebook) {
                AppUtils.openFacebook();
                return true;
            } else if (id == IdRes.menu_ringmanager) {
                AppUtils.openRingtoneManager();
                return true;
            } else if (id == IdRes.menu_notifmanager) {
                AppUtils.openNotificationManager();
                return true;
            } else if (id == IdRes.menu_help) {
                AppUtils.showHelpDialog();
                return true;
            } else if (id == IdRes.menu_share) {
                showShareTab();
                return true;
            } else if (id == IdRes.menu_apps) {
                AppUtils.openOtherApp();
                return true;
            } else if (id == IdRes.menu_rate) {
                AppUtils.showRateDialog();
                return true;
            }
        } catch (Exception e) {
            // silent
        }
        // Reached for item ids not listed above, and after an exception swallowed above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (playback != null) {
                // Sound playback stops every time the screen leaves the foreground.
                playback.stop(false);
            }
        } catch (Exception e) {
            // silent
        }
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] permissions, int[] results) {
        try {
            // The results array is ignored. The write permission is checked again, which also
            // covers a user who granted only part of the request.
            Globals.hasStoragePermission = hasPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        } catch (Exception e) {
            // silent
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The player and download manager are fetched from the application object on every
            // resume because onStop resets them there.
            playback = ((Globals) getApplication()).getRingtonePlayer();
            updateChecker = ((Globals) getApplication()).getDownloadManager();
            boolean adReady = isAdReady();
            if (!adReady) {
                // When no ad is ready, a new SDK init is posted to run five seconds later.
                scheduleInterstitialLoad();
            }
            AppUtils.isRunning = true;
        } catch (Exception e) {
            // silent
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resetting the start time here restarts the 30-second window before a back press can show
        // an ad.
        startTimeMillis = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            ((Globals) getApplication()).resetRingtonePlayer();
            ((Globals) getApplication()).resetDownloadManager();
        } catch (Exception e) {
            // silent
        }
    }

    // ---------------------------------------------------------------------------
    // Tap handlers
    // ---------------------------------------------------------------------------

    public void tapDownload(View v) {
        try {
            // Opens page 1, the same index that triggers the storage permission check in
            // onPageSelected.
            pager.setCurrentItem(1);
        } catch (Exception e) {
            // silent
        }
    }

    public void tapHome(View v) {
        try {
            pager.setCurrentItem(0);
        } catch (Exception e) {
            // silent
        }
    }

    public void tapManager(View v) {
        try {
            pager.setCurrentItem(MainPagerAdapter.optionsPage);
        } catch (Exception e) {
            // silent
        }
    }
}
