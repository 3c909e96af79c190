/*
 * Adapts the Google Mobile Ads SDK to the SoltadorAds interface, showing a smart banner in a given
 * container and managing one lazily created interstitial. The class is itself the interstitial's
 * AdListener, so its onAdLoaded, onAdFailedToLoad and onAdClosed callbacks keep isAvailable in
 * step with the interstitial and reload it after each close. The banner gets its own anonymous
 * listener instead. Ad unit keys come from the AdMobKey passed to the constructor.
 */
package com.soltador.ads.admob;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.soltador.ads.InterstitialAdListener;
import com.soltador.ads.OnAdDismissed;
import com.soltador.ads.SoltadorAdListener;
import com.soltador.ads.SoltadorAds;
import com.soltador.ads.enums.AdType;

/**
 * AdMob Implementation for Ad Unit and ad fetching
 */

public class AdMob extends AdListener implements SoltadorAds {

    private static final String TAG = AdMob.class.getSimpleName();
    private AdMobKey mAdMobKey;
    /**
     * There is a single interstitial, created by getInterstitialAd on first use and dropped by
     * destroy.
     */
    private InterstitialAd mInterstitialAd;
    private AdView adView;
    /**
     * True only between a successful interstitial load and the next show or failed load.
     */
    private boolean isAvailable = false;
    /**
     * Stored by showInterstitialAdOnReady and run from onAdClosed.
     */
    private OnAdDismissed onAdDismissed;

    public AdMob(Context context, AdMobKey adMobKey) {
        mAdMobKey = adMobKey;
        // With a null key the SDK is not initialized.
        if (adMobKey == null) return;
        MobileAds.initialize(context, mAdMobKey.getAdMobAppId());
        Log.d(TAG, "Ad Mob Initialized");

    }

    @Override
    public void showAd(Context context, final ViewGroup adContainer, AdType adType) {
        showAd(context, adContainer, adType, new SoltadorAdListener());
    }

    @Override
    public void showAd(Context context, final ViewGroup adContainer, AdType adType, SoltadorAdListener adListener) {
        // The previous banner is destroyed; the field keeps the new one for destroyBannerAd.
        destroyBannerAd();
        // The listener below captures this local copy, so each listener shows or hides only its
        // own banner, even after the field points to a newer one.
        final AdView adView = new AdView(context);
        this.adView = adView;
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(mAdMobKey.getAdMobBannerKey());
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                Log.d(TAG, "Ad Mob Loaded Successfully!");
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d(TAG, "Ad Mob Failed!");
                adView.setVisibility(View.GONE);
            }
        });
        adView.loadAd((new AdRequest.Builder()).build());
        // The container is cleared so that it holds just this banner.
        adContainer.removeAllViews();
        adContainer.addView(adView);
    }

    @Override
    public void destroyBannerAd() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public void destroy() {
        destroyBannerAd();
        if (mInterstitialAd != null) {
            mInterstitialAd.setAdListener(null);
            mInterstitialAd = null;
        }
    }

    @Override
    public void setDebugMode(boolean debugMode) {

    }

    @Override
    public void log(String message) {

    }

    @Override
    public boolean isInterstitialAdAvailable() {
        return isAvailable;
    }

    @Override
    public void prefetchAds(Activity activity) {
        // Creates the interstitial if needed and starts a load; isAvailable turns true in
        // onAdLoaded.
        getInterstitialAd(activity).loadAd((new AdRequest.Builder()).build());
    }


    @Override
    public void showInterstitialAd(Context context, ViewGroup parentView, final InterstitialAdListener listener) {
    }

    @Override
    public void showInterstitialAdOnReady(Activity activity, OnAdDismissed onAdDismissed) {
        this.onAdDismissed = onAdDismissed;
        InterstitialAd ad = getInterstitialAd(activity);
        // If the ad is not ready yet, this starts a load and does not show it. The caller must
        // call again later. A shown ad is no longer available.
        if (ad.isLoaded()) {
            isAvailable = false;
            mInterstitialAd.show();
        } else {
            prefetchAds(activity);
        }

    }

    @Override
    public boolean showInterstitialAdIfAvailable(OnAdDismissed onAdDismissed) {
        // Always reports that nothing was shown; this method neither shows nor loads.
        return false;
    }

    @Override
    public void loadInterstitialAd(Activity activity, InterstitialAdListener adListener) {
        try {
            // Only makes sure the interstitial exists; no load is started here.
            getInterstitialAd(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void pause() {

    }

    /**
     * The interstitial is bound to the first activity passed in, and later activities reuse that
     * instance until destroy clears it.
     */
    private InterstitialAd getInterstitialAd(Activity activity) {
        if (mInterstitialAd == null) {
            mInterstitialAd = new InterstitialAd(activity);
            mInterstitialAd.setAdUnitId(mAdMobKey.getAdMobInterstitialKey());
            mInterstitialAd.setAdListener(this);
        }
        return mInterstitialAd;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // Only the interstitial has this object as its listener, so this callback reflects the
        // interstitial's state.
        if (mInterstitialAd.isLoaded()) {
            isAvailable = true;
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        isAvailable = false;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        // The closed ad is spent, so the next one is loaded.
        mInterstitialAd.loadAd((new AdRequest.Builder()).build());
        if (onAdDismissed != null) {
            onAdDismissed.onClosed();
        }
    }

}
