/*
 * Builds the share page of the main pager, whose image shares the app's web link when tapped. The
 * constructor inflates the full layout, or the minimal one after an OutOfMemoryError, and dims
 * both arrows. Each tap also increases a per-path share counter stored in preferences.
 */
package com.renvinex.christmasringtones;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.resources.IdRes;
import app.resources.LayoutRes;

public class ShareView extends LinearLayout {

    private boolean okFlag = true;
    private Context context;

    private void inflateView() {
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = null;
            boolean success = false;
            try {
                view = inflater.inflate(LayoutRes.shareview, null);
                success = true;
            } catch (OutOfMemoryError e) {
                // will try minimal
            }
            // The success flag decides the fallback, not a null check, so only an OutOfMemoryError
            // from the first inflate leads here.
            if (!success) {
                view = inflater.inflate(LayoutRes.shareview_min, null);
            }

            ImageView shareImage = (ImageView) view.findViewById(IdRes.shareImage);
            View.OnClickListener shareClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShareClicked();
                }
            };
            shareImage.setOnClickListener(shareClick);

            ImageView leftArrow = (ImageView) view.findViewById(IdRes.shareLeft);
            AppUtils.setSemiTransparent(leftArrow);

            ImageView rightArrow = (ImageView) view.findViewById(IdRes.shareRight);
            AppUtils.setSemiTransparent(rightArrow);

            addView(view);
        } catch (Exception e) {
            // silent
        }
    }

    protected final void onShareClicked() {
        try {
            boolean shared = AppUtils.shareToWhatsApp(context, "https://ringtone-site.example/ringtones.html");
            // The dedicated share helper is tried first. The generic text share runs only when
            // that helper returns false.
            if (!shared) {
                AppUtils.shareText(context, "https://ringtone-site.example/ringtones.html");
            }
            String prefKey;
            // The counter key depends on which path ran. After a successful first-path share, a
            // stored 4 under pref_whats becomes 5. Otherwise the pref_share counter goes up.
            if (shared) {
                prefKey = "pref_whats";
            } else {
                prefKey = "pref_share";
            }
            int count = AppUtils.getIntPref(context, prefKey);
            count = count + 1;
            AppUtils.putIntPref(context, prefKey, count);
        } catch (Exception ignored) {
        }
    }

    public ShareView(Context ctx) {
        super(ctx);
        this.context = ctx;
        inflateView();
    }

    /**
     * okFlag never changes in this class, so this always returns true.
     */
    public boolean isOK() {
        return okFlag;
    }
}
