/*
 * Tests setting an installed sound as the phone's ringtone or notification sound. setUp installs
 * Rudolph and Frosty from the bundled page, so the provider holds two rows whose URIs are stored
 * in the christmasmediapath preferences. Two tests build ManagerActivity from the intent
 * MainActivity started, tap a title, confirm, and read the defaults back through RingtoneManager,
 * checking that the other sound type is unchanged. The rest cover a denied write-settings
 * permission and picker results handed to onActivityResult.
 */
package com.renvinex.christmasringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.resources.IdRes;
import app.resources.StringRes;

@RunWith(RobolectricTestRunner.class)
public class ManagerTest {

    private Application app;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        app = AppHost.prepare();
        main = AppHost.launch();
        AppHost.installBundled(main, "Rudolph");
        AppHost.installBundled(main, "Frosty");
    }

    private Uri rowOf(String fileName) {
        // Returns the content URI stored at install time, the value the system defaults are
        // expected to equal.
        return Uri.parse(AppUtils.getStringPref(app, fileName, "christmasmediapath"));
    }

    /** Opens the manager the main screen started, taps the title and answers Yes. */
    private ManagerActivity activateInManager(String title) {
        // Robolectric records started intents without launching them, so the recorded intent is
        // built into a ManagerActivity, which opens in the mode MainActivity chose.
        Intent started = shadowOf(main).getNextStartedActivity();
        ManagerActivity manager = Robolectric.buildActivity(ManagerActivity.class, started).setup().get();
        ListView list = manager.findViewById(IdRes.managerList);
        // Both installs from setUp must be listed.
        assertEquals(2, list.getAdapter().getCount());
        int position = AppHost.position(list, title);
        list.performItemClick(null, position, position);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        // The success toast is the title, a space and the activated text.
        assertEquals(title + " " + app.getString(StringRes.activated), ShadowToast.getTextOfLatestToast());
        return manager;
    }

    @After
    public void settle() throws InterruptedException {
        AppHost.settle();
    }

    @Test
    public void ringtoneManagerFromOptionsRowSetsRingtone() {
        main.<ViewPager>findViewById(IdRes.viewPager).setCurrentItem(MainPagerAdapter.optionsPage);
        ((View) AppHost.pages(main).pages.get(MainPagerAdapter.optionsPage)).findViewById(IdRes.orow1).performClick();
        // The notification default is read first so the test can show that only the ringtone
        // default changes.
        Uri before = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION);
        activateInManager("Frosty");
        assertEquals(rowOf("frosty_12.mp3"), RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        assertEquals(before, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION));

        // opened again, the manager marks the current ringtone
        main.onOptionsItemSelected(new RoboMenuItem(IdRes.menu_ringmanager));
        ManagerActivity again = Robolectric.buildActivity(ManagerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = again.findViewById(IdRes.managerList);
        int frosty = AppHost.position(list, "Frosty");
        // Frosty's row is ticked. With exactly two rows, 1 - frosty is the other position (0 when
        // Frosty is 1), and that row's tick must be invisible.
        assertEquals(View.VISIBLE, list.getAdapter().getView(frosty, null, list).findViewById(IdRes.checked).getVisibility());
        assertEquals(View.INVISIBLE, list.getAdapter().getView(1 - frosty, null, list).findViewById(IdRes.checked).getVisibility());
    }

    @Test
    public void notificationManagerFromMenuSetsNotificationSound() {
        main.onOptionsItemSelected(new RoboMenuItem(IdRes.menu_notifmanager));
        Uri before = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
        ManagerActivity manager = activateInManager("Rudolph");
        // The title text shows the manager opened in notification mode.
        assertEquals(app.getString(StringRes.manager_notif), manager.<TextView>findViewById(IdRes.managerTitle).getText().toString());
        assertEquals(rowOf("rudolph_12.mp3"), RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION));
        assertEquals(before, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void withoutWriteSettingsOpensSettingsScreen() {
        // An errored write-settings op means the app lacks the permission, so picking the manager
        // opens the system write-settings screen and toasts the writeperm text instead.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        main.onOptionsItemSelected(new RoboMenuItem(IdRes.menu_ringmanager));
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertEquals(app.getString(StringRes.writeperm), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedRingtoneResultSetsRingtoneOrNotification() {
        // Request code 2 sets the ringtone and leaves the notification sound alone; request code 1
        // below sets the notification sound and keeps the ringtone set just before.
        main.onActivityResult(2, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, rowOf("rudolph_12.mp3")));
        assertEquals(rowOf("rudolph_12.mp3"), RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        assertNotEquals(rowOf("rudolph_12.mp3"), RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION));

        main.onActivityResult(1, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, rowOf("frosty_12.mp3")));
        assertEquals(rowOf("frosty_12.mp3"), RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION));
        assertEquals(rowOf("rudolph_12.mp3"), RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
    }
}
