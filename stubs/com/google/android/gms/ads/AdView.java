/*
 * Stand-in for Google Mobile Ads' banner view (an ad service not rebuilt here): it takes a place
 * in a layout, and no ad is ever filled into it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
