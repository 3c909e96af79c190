package com.soltador.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.soltador.ads.enums.AdType;

/**
 * One ad network: a banner shown in a container and one interstitial. AdManager picks the
 * implementation.
 */
public interface SoltadorAds {

    /**
     * adType sets the banner size that is shown in adContainer.
     */
    void showAd(Context context, ViewGroup adContainer, AdType adType);

    void showAd(Context context, ViewGroup adContainer, AdType adType, SoltadorAdListener adListener);

    /**
     * Removes only the banner. destroy ends the whole network, after which AdManager drops the
     * instance.
     */
    void destroyBannerAd();

    void destroy();

    void setDebugMode(boolean debugMode);

    void log(String message);

    boolean isInterstitialAdAvailable();

    void prefetchAds(Activity activity);

    void showInterstitialAd(Context context, ViewGroup parentView, InterstitialAdListener listener);

    /**
     * AdManager calls this only after isInterstitialAdAvailable returned true.
     */
    void showInterstitialAdOnReady(Activity activity, OnAdDismissed onAdDismissed);

    boolean showInterstitialAdIfAvailable(OnAdDismissed onAdDismissed);

    void loadInterstitialAd(Activity activity, InterstitialAdListener listener);

    void pause();
}
