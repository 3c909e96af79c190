// Stand-in for the MoPub SDK (com.mopub.mobileads.MoPubView): a plain placeholder banner ("Ad" on
// a coloured strip); a load reports success to the banner listener on the main looper.
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class MoPubView extends TextView {

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);
    }

    private BannerAdListener bannerAdListener;

    public MoPubView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(0x33, 0x66, 0xaa));
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setTesting(boolean testing) {
    }

    public void setLocation(Location location) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        bannerAdListener = listener;
    }

    /**
     * Unlike the MoPub SDK, which requests an ad and can report failure, this always reports
     * success.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (bannerAdListener != null) bannerAdListener.onBannerLoaded(MoPubView.this);
            }
        });
    }

    public void destroy() {
        bannerAdListener = null;
    }
}
