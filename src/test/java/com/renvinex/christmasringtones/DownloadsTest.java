/*
 * Tests the pages that fetch ringtones from the server AppHost starts. Pages 1 and 2 load a remote
 * list; a tap downloads the file, plays it and offers to install it. downloadAndInstall runs that
 * whole path and then asks the installed page to reload. Other tests cover no network, missing
 * storage permission, the server's ad setting, and the retry timing of ListViewDownload.isOK. Two
 * helpers are also called directly: writeRingtoneStream on a broken stream, and the private
 * readBounded through reflection.
 */
package com.renvinex.christmasringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import app.resources.IdRes;
import app.resources.StringRes;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppHost.prepare();
        // Globals fields are static and outlive a test in the same JVM, so they are reset here and
        // no earlier test's values carry over.
        Globals.hasStoragePermission = false;
        Globals.showAds = false;
        Globals.currentAdInterval = Globals.adInterval + 4;
    }

    private static String rowText(ListView list, int position) {
        return list.getAdapter().getItem(position).toString();
    }

    /** Loads the page's list, taps its first row and installs the downloaded file. */
    private void downloadAndInstall(int pageIndex, String title, String fileName) throws Exception {
        MainActivity activity = AppHost.launch();
        activity.<ViewPager>findViewById(IdRes.viewPager).setCurrentItem(1);
        Object page = AppHost.pages(activity).pages.get(pageIndex);
        ListView list = AppHost.list(page);
        // The list is filled by a background fetch, so the test polls until an adapter is set
        // before reading row 0.
        assertTrue(AppHost.waitUntil(() -> list.getAdapter() != null));
        assertEquals(title, rowText(list, 0));

        View row = list.getAdapter().getView(0, null, list);
        list.performItemClick(row, 0, 0);
        // The download and the dialog that follows come from a background fetch. Once the dialog
        // shows, the file has been written and playback has started, which the next assertions
        // check.
        assertTrue(AppHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        File file = new File(AppUtils.getRingtonePath(fileName));
        assertTrue(file.length() > 0);
        SoundPlayer player = ((Globals) app).getRingtonePlayer();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player.player).getState());

        AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
        install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals(title, AppUtils.getStringPref(app, fileName, "christmasringtones"));
        assertNotNull(AppUtils.getStringPref(app, fileName, "christmasmediapath"));
        View checked = list.getAdapter().getView(0, null, list).findViewById(IdRes.checked);
        assertEquals(View.VISIBLE, checked.getVisibility());

        ListViewInstalled installed = (ListViewInstalled) AppHost.pages(activity).pages.get(3);
        // isOK is called so the installed page reloads its list; the new title is then its first
        // row.
        installed.isOK();
        assertEquals(title, rowText(AppHost.list(installed), 0));
    }

    @After
    public void settle() throws InterruptedException {
        AppHost.settle();
    }

    @Test
    public void todayDownloadInstalls() throws Exception {
        downloadAndInstall(1, "Jingle Rock", "Jingle_Rock.ogg");
    }

    @Test
    public void yesterdayDownloadInstalls() throws Exception {
        downloadAndInstall(2, "Bells of Joy", "Bells_of_Joy.ogg");
    }

    @Test
    public void noNetworkShowsConnectionToasts() {
        // With no active network info, launching toasts the check-connection text at once, and 3 s
        // of looper time later it toasts the no-connection text.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        AppHost.launch();
        assertTrue(ShadowToast.showedToast(app.getString(StringRes.check_connection)));
        AppHost.advance(3000);
        assertEquals(app.getString(StringRes.no_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutStoragePermissionTapAsksForIt() throws Exception {
        // Only write permission is revoked. A tap on a loaded row then toasts the needperm text
        // instead of downloading.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = AppHost.launch();
        activity.<ViewPager>findViewById(IdRes.viewPager).setCurrentItem(1);
        ListView list = AppHost.list(AppHost.pages(activity).pages.get(1));
        assertTrue(AppHost.waitUntil(() -> list.getAdapter() != null));
        list.performItemClick(null, 0, 0);
        assertEquals(app.getString(StringRes.needperm), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingFromServerTurnsAdsOn() throws Exception {
        AppHost.launch();
        // The server's setting arrives through a background fetch; it turns ads on and sets the
        // interval to 3, overriding the values from setUp.
        assertTrue(AppHost.waitUntil(() -> Globals.showAds));
        assertEquals(3, Globals.currentAdInterval);
    }

    /** Moves the page's last list request 5 s into the past. */
    private static void fiveSecondsPass(ListViewDownload page) throws Exception {
        java.lang.reflect.Field last = ListViewDownload.class.getDeclaredField("lastCheckTime");
        last.setAccessible(true);
        // Subtracting 5001 ms puts the last attempt just over 5 s in the past, the gap isOK needs
        // before it tries again.
        last.setLong(page, last.getLong(page) - 5001);
    }

    @Test
    public void isOkRetriesListThreeTimesFiveSecondsApart() throws Exception {
        MainActivity activity = AppHost.launch();
        ListViewDownload page = (ListViewDownload) AppHost.pages(activity).pages.get(1);
        ShadowToast.reset();
        String noConnection = app.getString(StringRes.no_connection);
        // The first call shows nothing and the second toasts no-connection. The two calls after 5
        // s gaps add no toast, and the call after a third gap adds one, for a total of two.
        page.isOK();
        assertEquals(0, ShadowToast.shownToastCount());
        page.isOK();
        assertEquals(noConnection, ShadowToast.getTextOfLatestToast());
        for (int retry = 2; retry <= 3; retry++) {
            fiveSecondsPass(page);
            page.isOK();
            assertEquals(1, ShadowToast.shownToastCount());
        }
        fiveSecondsPass(page);
        page.isOK();
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void interruptedDownloadGivesNoPath() {
        // The stream yields 100 bytes and then fails as a dropped connection would; the write must
        // then return null instead of a path.
        InputStream dropped = new InputStream() {
            int sent = 0;
            @Override public int read() throws IOException {
                if (sent++ < 100) return 'x';
                throw new IOException("connection reset");
            }
        };
        assertNull(AppUtils.writeRingtoneStream(dropped, "Dropped.ogg", app));
    }

    @Test
    public void readBoundedWaitsOutAShortReadAndTakesLongLists() throws Exception {
        byte[] body = "a<:>b<:>c<:>d".getBytes(StandardCharsets.UTF_8);
        InputStream trickle = new InputStream() {
            int pos = 0;
            @Override public int read() { return pos < body.length ? body[pos++] : -1; }
            @Override public int read(byte[] b, int off, int len) {
                // first read gives only 4 bytes, as a slow network would
                int n = Math.min(pos == 0 ? 4 : len, body.length - pos);
                // Returning -1 once the body is used up ends the caller's read loop.
                if (n <= 0) return -1;
                System.arraycopy(body, pos, b, off, n);
                pos += n;
                return n;
            }
        };
        // ListFetchTask is an inner class, so its constructor takes the enclosing
        // RingtoneDownloader; reflection reaches that constructor and the private readBounded.
        Class<?> task = Class.forName(RingtoneDownloader.class.getName() + "$ListFetchTask");
        Constructor<?> make = task.getDeclaredConstructor(RingtoneDownloader.class);
        make.setAccessible(true);
        Object fetcher = make.newInstance(new RingtoneDownloader(app));
        Method readBounded = task.getDeclaredMethod("readBounded", InputStream.class, int.class);
        readBounded.setAccessible(true);
        // The full length is passed as the bound, so readBounded must keep reading after the
        // 4-byte first read until all 13 bytes arrive.
        assertEquals("a<:>b<:>c<:>d", readBounded.invoke(fetcher, trickle, body.length));

        // 800 copies of the 12-character "Jingle Rock," plus "<:>a" make 9604 bytes, which must
        // come back whole.
        String longList = "Jingle Rock,".repeat(800) + "<:>a";
        byte[] longBody = longList.getBytes(StandardCharsets.UTF_8);
        assertEquals(longList, readBounded.invoke(fetcher, new ByteArrayInputStream(longBody), longBody.length));
    }
}
