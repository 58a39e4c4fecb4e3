/*
 * Checks how MainActivity moves between its pager pages, counts launches, times the trivia page
 * and stops sound on pause. Each test first calls AppHost.prepare and launches through AppHost.
 * After every test, AppHost.settle runs and MainPagerAdapter's static page indices are set back to
 * 6, 7 and 8. This reset keeps a layout with fewer pages from carrying its indices into the next
 * test.
 */
package com.renvinex.christmasringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.AnimationDrawable;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.resources.IdRes;
import app.resources.RawRes;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppHost.prepare();
    }

    @After
    public void settle() throws InterruptedException {
        AppHost.settle();
    }

    /**
     * The indices are static, so without this a test that moves them would change what later tests
     * in the same run expect.
     */
    @After
    public void restorePageIndices() {
        MainPagerAdapter.sharePage = 6;
        MainPagerAdapter.optionsPage = 7;
        MainPagerAdapter.promoPage = 8;
    }

    @Test
    public void tapsAndActionBarMoveThePager() {
        MainActivity main = AppHost.launch();
        ViewPager pager = main.findViewById(IdRes.viewPager);
        // The tab buttons are the second child of the pager's parent; buttons 0, 1 and 2 lead to
        // pages 0, 1 and the options page 7.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) pager.getParent()).getChildAt(1);
        buttons.getChildAt(2).performClick();
        assertEquals(7, pager.getCurrentItem());
        buttons.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());
        buttons.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        // The home item returns to page 0 from wherever the pager is, here from page 1.
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(0, pager.getCurrentItem());
        main.onOptionsItemSelected(new RoboMenuItem(IdRes.menu_options));
        assertEquals(7, pager.getCurrentItem());
        Menu menu = new PopupMenu(main, pager).getMenu();
        main.onCreateOptionsMenu(menu);
        // Adds the top-level items to the items of the third item's submenu; the two together must
        // total 9.
        assertEquals(9, menu.size() + menu.getItem(2).getSubMenu().size());
    }

    @Test
    public void eachLaunchCountsOnce() {
        AppHost.launch();
        AppHost.launch();
        // Both launches share the prepared app's preferences, so pref_use reaches 2 only if each
        // launch adds exactly one.
        assertEquals(2, AppUtils.getIntPref(app, "pref_use"));
    }

    @Test
    @Config(qualifiers = "fr")
    public void withoutTriviaLaterPagesMoveUp() {
        // With the French qualifier and no localized language, the trivia page is left out: 7
        // pages instead of 8. The pages are then checked by type, since share and options sit at
        // other indices.
        Globals.localizedLanguage = false;
        MainActivity main = AppHost.launch();
        ViewPager pager = main.findViewById(IdRes.viewPager);
        assertEquals(7, pager.getAdapter().getCount());
        main.onOptionsItemSelected(new RoboMenuItem(IdRes.menu_share));
        assertTrue(AppHost.pages(main).pages.get(pager.getCurrentItem()) instanceof ShareView);
        main.onOptionsItemSelected(new RoboMenuItem(IdRes.menu_options));
        assertTrue(AppHost.pages(main).pages.get(pager.getCurrentItem()) instanceof OptionsView);
    }

    @Test
    public void triviaPagePlaysJumpsAndShowsPromoAgain() {
        MainActivity main = AppHost.launch();
        View trivia = (View) AppHost.pages(main).pages.get(5);
        View promo = trivia.findViewById(IdRes.triviaPromo);
        main.<ViewPager>findViewById(IdRes.viewPager).setCurrentItem(5);
        assertEquals(View.GONE, promo.getVisibility());
        // Clock advances add up: the sound is checked 700 ms after the page is shown, the
        // animation at 1100 ms, and the promo at 1100 + TriviaView.jumpDuration + 100 ms.
        AppHost.advance(700);
        ShadowMediaPlayer sound = shadowOf(((Globals) app).getRingtonePlayer().player);
        assertEquals(RawRes.hohoho3, sound.getSourceResId());
        AppHost.advance(400);
        ImageView image = trivia.findViewById(IdRes.triviaImage);
        assertTrue(((AnimationDrawable) image.getBackground()).isRunning());
        AppHost.advance(TriviaView.jumpDuration + 100);
        assertEquals(View.VISIBLE, promo.getVisibility());
    }

    @Test
    public void pauseStopsPlayback() {
        MainActivity main = AppHost.launch();
        ListViewDefault bundled = (ListViewDefault) AppHost.pages(main).pages.get(0);
        // Clicking position 0 of the bundled list plays that ringtone through the app's shared
        // ringtone player.
        AppHost.list(bundled).performItemClick(null, 0, 0);
        ShadowMediaPlayer sound = shadowOf(((Globals) app).getRingtonePlayer().player);
        assertEquals(ShadowMediaPlayer.State.STARTED, sound.getState());
        main.onPause();
        // Passes for any state other than STARTED, so paused or stopped both count as stopped.
        assertFalse(sound.getState() == ShadowMediaPlayer.State.STARTED);
    }
}
