/*
 * Tests the first pager page, whose rows are sounds packaged as raw resources, through the real
 * UI. Tapping a row plays the sound through the shared SoundPlayer and opens an install dialog.
 * Yes writes the file into the ringtone folder, stores the title and the MediaStore row URI under
 * the file name in two preference stores, adds a row to AppHost's MediaStoreProvider, and ticks
 * the list row. Other tests cover a title with no resource, deletion from the installed page, and
 * the rating prompt after a third install.
 */
package com.renvinex.christmasringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.net.Uri;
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

import java.io.File;

import app.resources.IdRes;
import app.resources.RawRes;
import app.resources.StringRes;

@RunWith(RobolectricTestRunner.class)
public class BundledTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppHost.prepare();
    }

    private static boolean checked(ListView list, int position) {
        // Renders a fresh row view for the position and reads its tick, so the result follows the
        // adapter's current data rather than any view already on screen.
        return list.getAdapter().getView(position, null, list).findViewById(IdRes.checked).getVisibility() == View.VISIBLE;
    }

    @After
    public void settle() throws InterruptedException {
        AppHost.settle();
    }

    @Test
    public void tapPlaysAndYesInstalls() {
        MainActivity activity = AppHost.launch();
        ListView list = AppHost.list(AppHost.pages(activity).pages.get(0));
        int position = AppHost.position(list, "Rudolph");
        assertFalse(checked(list, position));
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppHost.idle();
        // Globals owns one SoundPlayer; the shadow of its MediaPlayer reports which raw resource
        // was set and that playback started.
        ShadowMediaPlayer player = shadowOf(((Globals) app).getRingtonePlayer().player);
        assertEquals(RawRes.rudolph_12, player.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

        AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(install.isShowing());
        install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        // The stored file name is the raw resource name plus .mp3, and that name is the key for
        // both preference stores.
        assertTrue(new File(AppUtils.getRingtonePath("rudolph_12.mp3")).length() > 0);
        assertEquals("Rudolph", AppUtils.getStringPref(app, "rudolph_12.mp3", "christmasringtones"));
        // The second store holds the content URI returned when the MediaStore row was inserted;
        // the provider's rows map is keyed by that same URI.
        Uri row = Uri.parse(AppUtils.getStringPref(app, "rudolph_12.mp3", "christmasmediapath"));
        assertEquals("Rudolph", AppHost.mediaStore.rows.get(row).getAsString("title"));
        // The toast starts with the title and the installed text and may carry more after them, so
        // only the prefix is checked.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Rudolph " + app.getString(StringRes.info_installed)));
        // The list is looked up again through the pager so the tick reflects the state after the
        // install.
        assertTrue(checked(AppHost.list(AppHost.pages(activity).pages.get(0)), position));
    }

    @Test
    public void titleWithoutRawResourceToastsError() {
        // Adding a title with no matching raw resource to the static titles map puts an extra row
        // on the bundled page. The finally block removes it so later tests in the same JVM do not
        // see it.
        RingtoneDownloader.titles.put("no_such_sound", "No Such Sound");
        try {
            MainActivity activity = AppHost.launch();
            ListView list = AppHost.list(AppHost.pages(activity).pages.get(0));
            int position = AppHost.position(list, "No Such Sound");
            list.performItemClick(null, position, position);
            assertEquals(app.getString(StringRes.error_resources), ShadowToast.getTextOfLatestToast());
        } finally {
            RingtoneDownloader.titles.remove("no_such_sound");
        }
    }

    @Test
    public void installedPageDeletesOnlyTheTappedRingtone() {
        MainActivity activity = AppHost.launch();
        AppHost.installBundled(activity, "Rudolph");
        AppHost.installBundled(activity, "Frosty");
        ViewPager pager = activity.findViewById(IdRes.viewPager);
        // Page 3 lists installed ringtones; after two installs it must hold exactly two rows.
        pager.setCurrentItem(3);
        ListView installed = AppHost.list(AppHost.pages(activity).pages.get(3));
        assertEquals(2, installed.getAdapter().getCount());
        // The URI is saved before the delete so the test can show that Rudolph's MediaStore entry
        // is untouched afterward.
        String rudolphRow = AppUtils.getStringPref(app, "rudolph_12.mp3", "christmasmediapath");

        int position = AppHost.position(installed, "Frosty");
        installed.performItemClick(null, position, position);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        // Deleting Frosty must remove its file, both of its preferences and its provider row,
        // while Rudolph's file and URI stay and the list drops to one row.
        assertEquals(app.getString(StringRes.info_deleted), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(AppUtils.getRingtonePath("frosty_12.mp3")).exists());
        assertNull(AppUtils.getStringPref(app, "frosty_12.mp3", "christmasringtones"));
        assertNull(AppUtils.getStringPref(app, "frosty_12.mp3", "christmasmediapath"));
        assertEquals(1, AppHost.mediaStore.rows.size());
        assertEquals(rudolphRow, AppUtils.getStringPref(app, "rudolph_12.mp3", "christmasmediapath"));
        assertTrue(new File(AppUtils.getRingtonePath("rudolph_12.mp3")).exists());
        assertEquals(1, installed.getAdapter().getCount());

        pager.setCurrentItem(0);
        ListView bundled = AppHost.list(AppHost.pages(activity).pages.get(0));
        // Back on page 0, Frosty's tick is cleared and Rudolph's remains, so the bundled page
        // reads the same install state.
        assertFalse(checked(bundled, AppHost.position(bundled, "Frosty")));
        assertTrue(checked(bundled, AppHost.position(bundled, "Rudolph")));
    }

    @Test
    public void thirdInstallAsksForRating() {
        MainActivity activity = AppHost.launch();
        AppHost.installBundled(activity, "Rudolph");
        AppHost.installBundled(activity, "Frosty");
        AppHost.installBundled(activity, "Sugar Plum");
        // After the third install, the latest dialog is the rating prompt and not an install
        // dialog; its message is the rate text with one newline on each side.
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        assertEquals("\n" + app.getString(StringRes.dialog_rate) + "\n", shadowOf(rate).getMessage().toString());
    }
}
