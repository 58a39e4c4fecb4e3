/*
 * Builds the options page of the main pager as tappable rows plus a version label. The rows open
 * the ringtone and notification managers, run other AppUtils actions, send a share event or show a
 * rate dialog. The constructor stores the context and inflates the layout at once, and falls back
 * to a smaller layout if the full one runs out of memory. The share row does not share anything
 * itself. It sends a local "eventshare" broadcast, which MainActivity turns into a jump to the
 * share page. MainActivity calls isOK by reflection when this page is selected.
 */
package com.renvinex.christmasringtones;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.StringRes;

public class OptionsView extends LinearLayout {

    /**
     * Never changed in this class, so isOK always reports true.
     */
    private boolean okFlag = true;
    private View view = null;
    private Context context;

    private void inflateView() {
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            try {
                // Inflated without a parent and attached to this layout by addView at the end.
                view = inflater.inflate(LayoutRes.options, null);
            } catch (OutOfMemoryError e) {
                // An OutOfMemoryError on the full layout leads to one retry with options_min. That
                // layout needs the same row, label and arrow ids, because the code below looks
                // them all up.
                view = inflater.inflate(LayoutRes.options_min, null);
            }

            // Row 1 - Ringtone Manager
            RelativeLayout row1 = (RelativeLayout) view.findViewById(IdRes.orow1);
            View.OnClickListener openRingManager = new View.OnClickListener() {
                public void onClick(View v) {
                    AppUtils.openRingtoneManager();
                }
            };
            row1.setOnClickListener(openRingManager);

            // Row 2 - Notification Manager
            RelativeLayout row2 = (RelativeLayout) view.findViewById(IdRes.orow2);
            View.OnClickListener openNotifManager = new View.OnClickListener() {
                public void onClick(View v) {
                    AppUtils.openNotificationManager();
                }
            };
            row2.setOnClickListener(openNotifManager);

            // Row 3 - Facebook
            RelativeLayout row3 = (RelativeLayout) view.findViewById(IdRes.orow3);
            View.OnClickListener openFacebook = new View.OnClickListener() {
                public void onClick(View v) {
                    AppUtils.openFacebook();
                }
            };
            row3.setOnClickListener(openFacebook);

            // Row 4 - Share
            RelativeLayout row4 = (RelativeLayout) view.findViewById(IdRes.orow4);
            View.OnClickListener openShare = new View.OnClickListener() {
                public void onClick(View v) {
                    broadcastShareEvent();
                }
            };
            row4.setOnClickListener(openShare);

            // Row 5 - Other Apps
            RelativeLayout row5 = (RelativeLayout) view.findViewById(IdRes.orow5);
            View.OnClickListener openApps = new View.OnClickListener() {
                public void onClick(View v) {
                    AppUtils.openOtherApp();
                }
            };
            row5.setOnClickListener(openApps);

            // Row 6 - Rate App
            RelativeLayout row6 = (RelativeLayout) view.findViewById(IdRes.orow6);
            View.OnClickListener openRate = new View.OnClickListener() {
                public void onClick(View v) {
                    AppUtils.showRateDialog();
                }
            };
            row6.setOnClickListener(openRate);

            // Row 7 - Version label
            TextView versionView = (TextView) view.findViewById(IdRes.optrow7);
            // Made from the upper-cased version string, a space, and whatever
            // AppUtils.getAppVersion returns.
            String versionLabel = AppUtils.getUpperString(StringRes.version) + " " + AppUtils.getAppVersion(context);
            versionView.setText(versionLabel);

            // Style arrows
            ImageView leftArrow = (ImageView) view.findViewById(IdRes.optionsLeft);
            AppUtils.setSemiTransparent(leftArrow);
            // The left arrow stays visible but dimmed. The right arrow is made invisible rather
            // than removed, so it still takes up its space in the layout.
            hideRightArrow();

            // The view is added only after every listener is set. Any earlier exception leaves
            // this page empty.
            this.addView(view);
        } catch (Exception e) {
            // silent
        }
    }

    protected void hideRightArrow() {
        try {
            ImageView arrow = (ImageView) view.findViewById(IdRes.optionsRight);
            arrow.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            // silent
        }
    }

    protected void broadcastShareEvent() {
        try {
            Intent event = new Intent("eventshare");
            // LocalBroadcastManager keeps one instance per application, so sending through
            // Globals.appContext reaches the receiver that MainActivity registered through itself.
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(Globals.appContext);
            manager.sendBroadcast(event);
        } catch (Exception e) {
            // silent
        }
    }

    public OptionsView(Context ctx) {
        super(ctx);
        this.context = ctx;
        this.inflateView();
    }

    /**
     * MainActivity.isPageOk reads this through reflection each time this page is selected.
     */
    public boolean isOK() {
        return okFlag;
    }
}
