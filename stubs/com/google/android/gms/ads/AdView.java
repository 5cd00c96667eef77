// Stand-in for the Google Mobile Ads banner (no ad service here; the served 19.0.1 lacks LoadAdError):
// an empty view where the banner would be. No ad ever arrives.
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

    /**
     * Drops the listener, which the real AdView keeps and calls back.
     */
    public void setAdListener(AdListener adListener) {
    }
}
