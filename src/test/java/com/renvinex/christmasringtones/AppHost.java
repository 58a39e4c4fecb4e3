package com.renvinex.christmasringtones;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.net.BindException;
import java.nio.file.Paths;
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

    public static ListView list(Object page) {
        return ((android.view.View) page).findViewById(IdRes.myPageList);
    }
}
