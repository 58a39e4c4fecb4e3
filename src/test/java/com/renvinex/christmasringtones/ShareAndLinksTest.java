/*
 * Checks the app's outside actions: sharing, links to web and store pages, the rate and help
 * dialogs, and the version row. Robolectric makes every started intent fail unless an installed
 * activity answers it, and setUp first registers a chooser and an https browser, then launches
 * MainActivity. Each test triggers an action from a menu item, an options row or a page view. It
 * then takes the started intents in order, or presses buttons on the latest dialog, and checks the
 * intent's action, data and extras and the preference counters.
 */
package com.renvinex.christmasringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import app.resources.IdRes;

@RunWith(RobolectricTestRunner.class)
public class ShareAndLinksTest {

    /**
     * Store page prefix; each test appends the package id of the app it expects to open.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    private Application app;
    private MainActivity main;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        app = AppHost.prepare();
        // as on a phone, starting an intent that no installed app answers fails
        shadowOf(app).checkActivities(true);
        // Registering the chooser lets ACTION_CHOOSER intents resolve; the browser answers only
        // https VIEW intents, so links with another scheme would still fail.
        phoneHas(new ComponentName("android", "ChooserActivity"), Intent.ACTION_CHOOSER, null);
        phoneHas(new ComponentName("com.browser", "Browser"), Intent.ACTION_VIEW, "https");
        main = AppHost.launch();
        pager = main.findViewById(IdRes.viewPager);
    }

    /**
     * Adds an activity and an intent filter for it to the fake package manager. The filter always
     * carries CATEGORY_DEFAULT, which implicit intents need in order to match.
     */
    private void phoneHas(ComponentName activity, String action, String scheme) throws Exception {
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        // Send filters also get the text/plain type, so a text share matches this activity.
        if (Intent.ACTION_SEND.equals(action)) {
            filter.addDataType("text/plain");
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    private View page(int index) {
        return (View) AppHost.pages(main).pages.get(index);
    }

    /**
     * Each call takes the next recorded intent off the queue, so callers must read intents in the
     * order they were started.
     */
    private Intent nextStarted() {
        return shadowOf(main).getNextStartedActivity();
    }

    private void assertOpens(String url) {
        Intent opened = nextStarted();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(url, opened.getDataString());
    }

    /**
     * Presses a button on the most recently created dialog, then lets the work that press leaves
     * pending run, such as showing a follow-up dialog.
     */
    private void clickDialog(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        AppHost.idle();
    }

    @After
    public void settle() throws InterruptedException {
        AppHost.settle();
    }

    @Test
    public void shareImageUsesWhatsAppWhenInstalledElseChooser() throws Exception {
        page(MainPagerAdapter.sharePage).findViewById(IdRes.shareImage).performClick();
        // With only the chooser installed, sharing goes through it, and the shared text travels as
        // the chooser's EXTRA_INTENT.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://ringtone-site.example/ringtones.html", shared.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(1, AppUtils.getIntPref(app, "pref_share"));

        // Once an activity in the com.whatsapp package accepts text sends, the same click starts
        // that package directly. Only pref_whats rises to 1, while pref_share stays at 1.
        phoneHas(new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker"), Intent.ACTION_SEND, null);
        page(MainPagerAdapter.sharePage).findViewById(IdRes.shareImage).performClick();
        Intent whatsapp = nextStarted();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals("https://ringtone-site.example/ringtones.html", whatsapp.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(1, AppUtils.getIntPref(app, "pref_whats"));
        assertEquals(1, AppUtils.getIntPref(app, "pref_share"));
    }

    @Test
    public void shareItemAndOptionsRowMoveToSharePage() {
        main.onOptionsItemSelected(new RoboMenuItem(IdRes.menu_share));
        assertEquals(MainPagerAdapter.sharePage, pager.getCurrentItem());
        pager.setCurrentItem(0);
        page(MainPagerAdapter.optionsPage).findViewById(IdRes.orow4).performClick();
        // Lets the click's pending work finish before the current page is read.
        AppHost.idle();
        assertEquals(MainPagerAdapter.sharePage, pager.getCurrentItem());
    }

    @Test
    public void recreatedScreenAloneAnswersTheShareRow() {
        // Built directly rather than through AppHost.launch, so the controller can recreate the
        // activity.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager oldPager = screen.get().findViewById(IdRes.viewPager);
        screen.recreate();
        MainActivity now = screen.get();
        ((View) AppHost.pages(now).pages.get(MainPagerAdapter.optionsPage)).findViewById(IdRes.orow4).performClick();
        AppHost.idle();
        assertEquals(MainPagerAdapter.sharePage, now.<ViewPager>findViewById(IdRes.viewPager).getCurrentItem());
        // The old activity's pager stays on page 0, so the row is wired only to the recreated
        // screen.
        assertEquals(0, oldPager.getCurrentItem());
    }

    @Test
    public void outsidePagesOpenTheirUrls() {
        String facebook = "https://www.facebook.com/profile.php?id=100000000000001";
        String trivia = STORE + "com.renvinex.christmastrivia";
        String promo = STORE + "com.example.promoapp";
        // Each outside link is reached two ways, by menu item and by options row, and both must
        // give the same URL. The promo page (4) and the trivia page (5) are reached by fixed
        // index.
        main.onOptionsItemSelected(new RoboMenuItem(IdRes.menu_facebook));
        assertOpens(facebook);
        page(MainPagerAdapter.optionsPage).findViewById(IdRes.orow3).performClick();
        assertOpens(facebook);
        main.onOptionsItemSelected(new RoboMenuItem(IdRes.menu_apps));
        assertOpens(trivia);
        page(MainPagerAdapter.optionsPage).findViewById(IdRes.orow5).performClick();
        assertOpens(trivia);
        page(4).findViewById(IdRes.promoImage).performClick();
        assertOpens(promo);
        page(4).findViewById(IdRes.promoDownload).performClick();
        assertOpens(promo);
        page(5).findViewById(IdRes.triviaImage).performClick();
        assertOpens(trivia);
        page(5).findViewById(IdRes.triviaPromo).performClick();
        assertOpens(trivia);
    }

    @Test
    public void rateYesOpensStoreAndNoShowsHelp() {
        main.onOptionsItemSelected(new RoboMenuItem(IdRes.menu_rate));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertOpens(STORE + "com.renvinex.christmasringtones");
        // pref_rating counts every answer to the rate dialog: 1 after yes, and 2 after the later
        // no.
        assertEquals(1, AppUtils.getIntPref(app, "pref_rating"));

        page(MainPagerAdapter.optionsPage).findViewById(IdRes.orow6).performClick();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, AppUtils.getIntPref(app, "pref_rating"));
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        // Answering no opens a separate help dialog that is showing and gives the support address.
        assertTrue(help != rate && help.isShowing());
        assertTrue(shadowOf(help).getMessage().toString().contains("support@tunes.example"));
    }

    @Test
    public void helpYesWritesToSupport() {
        main.onOptionsItemSelected(new RoboMenuItem(IdRes.menu_help));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Yes in the help dialog starts a chooser around an email intent addressed to support,
        // whose subject is the app name plus version.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@tunes.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Christmas Ringtones 1.5.2", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void optionsShowVersion() {
        TextView version = page(MainPagerAdapter.optionsPage).findViewById(IdRes.optrow7);
        // The options page shows the version in upper case after the word VERSION.
        assertEquals("VERSION 1.5.2", version.getText().toString());
    }
}
