/*
 * Builds a promotional page for the main pager. An image and a download link both open the store
 * listing of the same package, and both navigation arrows are dimmed. The constructor inflates and
 * attaches the layout at once. Unlike the options and share pages, this page has no smaller
 * fallback layout, and isOK always returns true.
 */
package com.renvinex.christmasringtones;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.IdRes;
import app.resources.LayoutRes;

public class PromoView extends LinearLayout {

    private Context context;

    private void buildPromo() {
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent and attached to this LinearLayout by addView at the end.
            View view = inflater.inflate(LayoutRes.imageview, null);

            ImageView promoImage = (ImageView) view.findViewById(IdRes.promoImage);
            View.OnClickListener openPromo = new View.OnClickListener() {
                public void onClick(View v) {
                    AppUtils.openPlayStore("com.example.promoapp");
                }
            };
            promoImage.setOnClickListener(openPromo);

            TextView downloadLink = (TextView) view.findViewById(IdRes.promoDownload);
            View.OnClickListener openDownload = new View.OnClickListener() {
                public void onClick(View v) {
                    AppUtils.openPlayStore("com.example.promoapp");
                }
            };
            downloadLink.setOnClickListener(openDownload);

            ImageView leftArrow = (ImageView) view.findViewById(IdRes.promoLeft);
            AppUtils.setSemiTransparent(leftArrow);

            ImageView rightArrow = (ImageView) view.findViewById(IdRes.promoRight);
            // Both arrows stay visible but are made semi-transparent.
            AppUtils.setSemiTransparent(rightArrow);

            this.addView(view);
        } catch (Exception e) {
            // silent
        }
    }

    public PromoView(Context context) {
        super(context);
        this.context = context;
        this.buildPromo();
    }

    public boolean isOK() {
        return true;
    }
}
