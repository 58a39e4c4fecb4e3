/*
 * Launches MainActivity through Robolectric directly, not through AppHost.launch. Checks that the
 * pager starts with 8 pages and that the first page's list has one row per entry in
 * RingtoneDownloader.titles.
 */
package com.renvinex.christmasringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.resources.IdRes;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void settle() throws InterruptedException {
        AppHost.settle();
    }

    @Test
    public void launchShowsPagesAndBundledList() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(IdRes.viewPager);
        // Eight pages here, against 7 for the French layout without trivia in NavigationTest.
        assertEquals(8, pager.getAdapter().getCount());
        ListViewDefault page = (ListViewDefault) ((MainPagerAdapter) pager.getAdapter()).pages.get(0);
        ListView list = page.findViewById(IdRes.myPageList);
        assertEquals(RingtoneDownloader.titles.size(), list.getAdapter().getCount());
        // The bundled page must also report itself ready right after setup.
        assertTrue(page.isOK());
    }
}
