/*
 * Starts the app under Robolectric with the host that AppHost.prepare sets up, and waits until
 * page 1's list has an adapter. It then prints every pager page's class name and title, followed
 * by the text of each row in its list. Last, it draws the decor view into a bitmap and writes that
 * bitmap as a PNG. It asserts nothing, so its output is read by eye.
 */
package com.renvinex.christmasringtones;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import app.resources.IdRes;

/**
 * Starts the app under Robolectric as Android would, prints each page of the pager with its list
 * rows, and saves a picture of the window as target/start.png. Run with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.prepare();
        MainActivity activity = AppHost.launch();
        MainPagerAdapter adapter = (MainPagerAdapter) activity.<androidx.viewpager.widget.ViewPager>findViewById(IdRes.viewPager).getAdapter();
        // Page 1's list is filled off the main thread. waitUntil runs the looper in 50 ms steps
        // for at most 200 rounds, and its result is ignored here, so a slow fetch only leaves that
        // page's rows unprinted.
        AppHost.waitUntil(() -> AppHost.list(adapter.pages.get(1)).getAdapter() != null);
        for (int i = 0; i < adapter.getCount(); i++) {
            View page = (View) adapter.pages.get(i);
            TextView title = page.findViewById(IdRes.myPageTitle);
            System.out.println("Page " + i + ": " + page.getClass().getSimpleName()
                    + (title != null ? " - " + title.getText() : ""));
            ListView list = page.findViewById(IdRes.myPageList);
            // A page with no list, or with a list that has no adapter yet, prints only its header
            // line because the loop stops on a null adapter.
            ListAdapter rows = list == null ? null : list.getAdapter();
            for (int r = 0; rows != null && r < rows.getCount(); r++) {
                System.out.println("    " + rows.getItem(r));
            }
        }
        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out width and height; native graphics mode makes
        // draw produce real pixels.
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }
}
