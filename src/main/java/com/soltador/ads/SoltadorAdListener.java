package com.soltador.ads;

import android.util.Log;
import android.view.View;

import com.mopub.mobileads.MoPubView;

/**
 * Banner listener handed to the networks; by default it only logs what happened.
 */
public class SoltadorAdListener implements MoPubView.BannerAdListener {

    private static final String TAG = SoltadorAdListener.class.getSimpleName();

    /**
     * Only logs at debug level; subclasses override it to react.
     */
    @Override
    public void onBannerLoaded(MoPubView banner) {
        Log.d(TAG, "Banner loaded");
    }

    /**
     * Same text for every banner click, whichever network reported it.
     */
    public void onAdClicked(View view) {
        Log.d(TAG, "Banner clicked");
    }
}
