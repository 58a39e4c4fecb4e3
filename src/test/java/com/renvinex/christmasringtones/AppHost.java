package com.renvinex.christmasringtones;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.net.BindException;
import java.nio.file.Paths;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.resources.IdRes;
import ringtoneserver.RingtoneServer;

/**
 * The host's part, as a phone gives it: Wi-Fi, storage permission, sound info for the media
 * player, and the ringtone server stand-in on this machine; then the app's own start.
 */
public final class AppHost {

    private static boolean serverUp = false;
    static MediaStoreProvider mediaStore;

    private AppHost() {}

    public static Application prepare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        ShadowEnvironment.setExternalStorageState(app.getExternalFilesDir(Environment.DIRECTORY_RINGTONES), Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        mediaStore = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        if (!serverUp) {
            try {
                new RingtoneServer(Paths.get("stubs/server/files"), 443).start();
            } catch (BindException alreadyServing) {
                // started by an earlier sandbox of this JVM
            }
            serverUp = true;
        }
        return app;
    }

    public static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the fetches still on AsyncTask's pool finish and hand over their results in this test:
     * one that ends later posts to the next test's main looper before its activity exists.
     */
    public static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 400 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
            Thread.sleep(50);
        }
        idle();
    }

    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper, its clock keeping pace, until the condition holds. */
    public static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            advance(50);
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    public static MainPagerAdapter pages(MainActivity activity) {
        return (MainPagerAdapter) activity.<ViewPager>findViewById(IdRes.viewPager).getAdapter();
    }

    public static int position(ListView list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the bundled sound of this title and answers Yes to the install dialog. */
    public static void installBundled(MainActivity activity, String title) {
        ListView list = list(pages(activity).pages.get(0));
        int position = position(list, title);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    public static ListView list(Object page) {
        return ((android.view.View) page).findViewById(IdRes.myPageList);
    }
}
