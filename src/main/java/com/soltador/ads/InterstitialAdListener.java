package com.soltador.ads;

import android.util.Log;
import android.view.View;

import com.amazon.device.ads.DefaultAdListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

/**
 * Interstitial listener handed to the networks (MoPub and Amazon); by default it only logs what
 * happened.
 */
public class InterstitialAdListener extends DefaultAdListener implements MoPubInterstitial.InterstitialAdListener {

    private static final String TAG = InterstitialAdListener.class.getSimpleName();

    /**
     * Every callback only logs at debug level. A subclass overrides the ones it needs to react to.
     */
    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        Log.d(TAG, "Interstitial loaded");
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        Log.d(TAG, "Interstitial failed: " + errorCode);
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        Log.d(TAG, "Interstitial shown");
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        Log.d(TAG, "Interstitial clicked");
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        Log.d(TAG, "Interstitial dismissed");
    }

    /**
     * Logs the same text as onInterstitialClicked, so the log cannot tell the two click sources
     * apart.
     */
    public void onAdClicked(View view) {
        Log.d(TAG, "Interstitial clicked");
    }
}
