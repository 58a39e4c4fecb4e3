/*
 * Opens ChildView with a url extra and checks that its WebView loads that address and is the
 * layout's first child. When the WebView client reports a load error, the layout is left with a
 * single TextView showing the no-connection text in place of the WebView.
 */
package com.renvinex.christmasringtones;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.resources.StringRes;

@RunWith(RobolectricTestRunner.class)
public class ChildViewTest {

    @Test
    public void showsPageAndNoConnectionTextOnError() {
        String url = "https://ringtone-site.example/ringtones.html";
        ChildView screen = Robolectric.buildActivity(ChildView.class, new Intent().putExtra("url", url)).setup().get();
        assertEquals(url, shadowOf(screen.webView).getLastLoadedUrl());
        assertEquals(screen.webView, screen.layout.getChildAt(0));

        shadowOf(screen.webView).getWebViewClient().onReceivedError(screen.webView, -2, "host lookup", url);
        assertEquals(1, screen.layout.getChildCount());
        assertEquals(screen.getString(StringRes.no_connection), ((TextView) screen.layout.getChildAt(0)).getText().toString());
    }
}
