/*
 * Shows a web page full screen: onCreate reads a "url" extra, makeView builds a WebView inside a
 * black LinearLayout, and the content view is set only if that build succeeds. A chrome client
 * mirrors the load progress into the window's progress bar and title. ErrorWebClient swaps the
 * WebView for a centered no-connection message when loading fails. Both callbacks use the layout,
 * webView and context fields filled in during onCreate and makeView.
 */
package com.renvinex.christmasringtones;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ChildView extends Activity {

    protected LinearLayout layout;
    protected Context context;
    protected WebView webView;
    protected boolean debug = false;

    /**
     * Creates the WebView, starts loading url and wraps the view in the layout; if any step
     * throws, it logs the exception and returns false, and onCreate then skips setContentView.
     */
    private boolean makeView(String url) {
        boolean didIt = true;
        try {
            webView = new WebView(this);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 1.0f));
            webView.loadUrl(url);
            ErrorWebClient myWebClient = new ErrorWebClient();
            webView.setWebViewClient(myWebClient);
            webView.requestFocus();
            webView.requestFocusFromTouch();
            webView.setVerticalScrollBarEnabled(false);

            layout = new LinearLayout(this);
            layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 1.0f));
            layout.setBackgroundColor(0xff000000);
            layout.addView(webView);

        } catch (Exception ex) {
            Log.i("Christmas", "ChildView:makeView ex=" + ex);
            didIt = false;
        }
        return didIt;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            context = this;
            // Window features must be requested before setContentView, which runs just below when
            // makeView succeeds, or Android throws.
            requestWindowFeature(Window.FEATURE_PROGRESS);
            getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);

            Bundle extras = getIntent().getExtras();
            String url = null;
            // With no extras, url stays null and is passed to loadUrl as is.
            if (extras != null) {
                url = extras.getString("url");
            }
            if (debug) Log.i("Christmas", "ChildView onCreate url=" + url);

            if (makeView(url)) {
                setContentView(layout);
            }

            final Activity activity = this;
            // This relies on makeView having assigned webView; any exception thrown here is logged
            // by the outer catch.
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    // Activities and WebViews measure progress with different scales.
                    // The progress meter will automatically disappear when we reach 100%
                    activity.setTitle("   " + "Loading...");
                    // WebView reports progress from 0 to 100, while the window progress bar runs
                    // from 0 to 10000, so 50 becomes 5000.
                    activity.setProgress(progress * 100);
                    // Every callback sets the title to "Loading..." again, so it only reverts to
                    // the app name once the load completes.
                    if (progress == 100) {
                        activity.setTitle(R.string.app_name);
                    }
                }
            });

        } catch (Exception ex) {
            Log.i("Christmas", "ChildView:onCreate ex=" + ex);
        }
    }

    private class ErrorWebClient extends WebViewClient {

        /**
         * Used only when reading R.color.color_dark throws.
         */
        protected int fallbackColor = 0xff662e06;

        @Override
        public void onReceivedError(WebView view, int err, String des, String failingUrl) {
            try {
                String errMsg = getResources().getString(R.string.no_connection);

                if (debug)
                    Log.i("Christmas", "ChildView:MyClient:onReceivedError err=" + err + " des=" + des + " failingUrl=" + failingUrl);
                TextView errorView = new TextView(context);

                errorView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 1.0f));
                errorView.setText(errMsg);
                // Raw pixels, so this is 22 scaled by density: 44 px at density 2.0.
                errorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (getResources().getDisplayMetrics().density * 22));
                errorView.setGravity(Gravity.CENTER);
                int col;
                try {
                    // A failed color lookup falls back without abandoning the error screen.
                    col = getResources().getColor(R.color.color_dark);
                } catch (Exception ex) {
                    if (debug) Log.i("Christmas", "ChildView:MyClient:onReceivedError color x=" + ex);
                    col = fallbackColor;
                }
                errorView.setBackgroundColor(col);

                // The layout's only child is webView, so after this swap the error text fills the
                // screen in its place.
                layout.removeView(webView);
                layout.addView(errorView);
            } catch (Exception ex) {
                Log.i("Christmas", "ChildView:onReceivedError ex=" + ex);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false keeps every link loading inside this WebView rather than handing it
            // to another app.
            return false;
        }
    }
}
