// Stand-in for the Google Mobile Ads SDK (an ad service, not served here): only what the app calls.
// A banner's place in the layout; with no ad service, loadAd shows nothing and the place stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
