// Stand-in for the Amazon Mobile Ads SDK (com.amazon.device.ads.AdLayout): a plain placeholder
// banner ("Ad" on a coloured strip).
package com.amazon.device.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdLayout extends TextView implements Ad {

    public AdLayout(Activity activity, AdSize adSize) {
        super(activity);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(0x33, 0x66, 0xaa));
    }

    /**
     * No request is made and no listener is called, unlike the SDK, which fetches an ad.
     */
    public void loadAd(AdTargetingOptions options) {
    }

    public void destroy() {
    }
}
