package com.soltador.ads.amazon;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.AdTargetingOptions;
import com.amazon.device.ads.DefaultAdListener;
import com.amazon.device.ads.InterstitialAd;
import com.soltador.ads.InterstitialAdListener;
import com.soltador.ads.OnAdDismissed;
import com.soltador.ads.SoltadorAdListener;
import com.soltador.ads.SoltadorAds;
import com.soltador.ads.enums.AdType;

/**
 * Adapts the Amazon Mobile Ads SDK to the SoltadorAds interface with a self-refreshing banner and
 * one lazily created interstitial. showAd places a banner and posts fetchNextAd on a Handler.
 * After DURATION, fetchNextAd calls showAd again with the remembered activity, container and type,
 * so the banner refreshes until destroyBannerAd, destroy or isActivityPaused stops the chain. The
 * flags isAvailable, prefetchAds and showAdOnReady are shared between the public interstitial
 * methods and SampleInterstitialAdListener. The activity field must be set, by prefetchAds or
 * showInterstitialAdOnReady, before the interstitial is first created.
 */
public class AmazonAds implements SoltadorAds {

    public static final String TEST_KEY = "sample-app-v1_pub-2";
    /**
     * Banner refresh interval in milliseconds: 45 seconds.
     */
    public static long DURATION = 45 * 1000;
    /**
     * Static and public, so all instances share it and it is set from outside. While it is true,
     * the next refresh returns without showing or reposting, which ends the chain until showAd is
     * called again.
     */
    public static boolean isActivityPaused;
    final String tag = AmazonAds.class.getSimpleName();
    /**
     * showAd remembers these so that fetchNextAd can repeat the same request.
     */
    Activity currentActivity;
    ViewGroup adContainer;
    AdType adType;
    private boolean isDebugMode;
    private Handler handler;
    private AdLayout adView;
    private Runnable fetchNextAd = new Runnable() {
        @Override
        public void run() {
            if (isActivityPaused) return;
            // Only the banner is torn down; the interstitial stays. The following showAd creates a
            // new handler and posts this runnable again.
            destroyBannerAd();
            showAd(currentActivity, adContainer, adType);
        }
    };
    private InterstitialAd interstitialAd;
    private Activity activity;
    private boolean isAvailable = false;
    /**
     * Set by prefetchAds; it makes onAdDismissed load a new interstitial.
     */
    private boolean prefetchAds = false;
    /**
     * Set when a show is requested before an ad has loaded; onAdLoaded then shows the ad and
     * clears the flag.
     */
    private boolean showAdOnReady = false;
    private OnAdDismissed onAdDismissed;

    public AmazonAds(String key) {
        try {
            AdRegistration.setAppKey(key);

        } catch (Exception e) {
            Log.e(tag, "Exception thrown: " + e.toString());
        }
    }

    @Override
    public void showAd(Context context, ViewGroup adContainer, AdType adType) {
        showAd(context, adContainer, adType, new SoltadorAdListener());
    }

    @Override
    public void showAd(Context context, ViewGroup adContainer, AdType adType, SoltadorAdListener adListener) {
        try {
            // The context must be an Activity; otherwise the cast throws and the catch below
            // prints it, so no banner is placed.
            currentActivity = (Activity) context;
            this.adContainer = adContainer;
            this.adType = adType;

            // Example: MEDIUM maps to 600x90, LARGE to 1024x50 and INTERSTITIAL to 300x250, and
            // any other type keeps 320x50.
            AdSize adSize = AdSize.SIZE_320x50;
            switch (adType) {
                case MEDIUM:
                    adSize = AdSize.SIZE_600x90;
                    break;

                case LARGE:
                    adSize = AdSize.SIZE_1024x50;
                    break;
                case INTERSTITIAL:
                    adSize = AdSize.SIZE_300x250;
            }

            // The previous banner and its pending refresh go first, so only one refresh chain runs.
            destroyBannerAd();
            adContainer.removeAllViews();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(adSize.getWidth(), adSize.getHeight(), Gravity.CENTER);
            adView = new AdLayout(currentActivity, adSize);
            adContainer.addView(adView, params);
            adView.loadAd(new AdTargetingOptions());
            // destroyBannerAd has just cleared the handler, so a new one is made here each time.
            // It is tied to the calling thread's Looper, and fetchNextAd runs on that thread.
            if (handler == null)
                handler = new Handler();
            handler.postDelayed(fetchNextAd, DURATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroyBannerAd() {
        if (handler != null) {
            handler.removeCallbacks(fetchNextAd);
            handler = null;
        }
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public void destroy() {
        try {
            if (handler != null) {
                handler.removeCallbacks(fetchNextAd);
                handler = null;
            }
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
            if (interstitialAd != null) {
                interstitialAd.setListener(null);
                interstitialAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setDebugMode(boolean debugMode) {
        isDebugMode = debugMode;
        // Debug mode turns on both SDK logging and test mode, and it also gates the log method
        // below.
        AdRegistration.enableLogging(isDebugMode);
        AdRegistration.enableTesting(isDebugMode);
    }

    @Override
    public void log(String log) {
        if (isDebugMode) {
            Log.i(tag, log);
        }
    }

    /**
     * Created once with whatever activity is stored at that moment; later calls reuse it until
     * destroy.
     */
    private InterstitialAd getInterstitialAd() {
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setListener(new SampleInterstitialAdListener());
        }
        return interstitialAd;
    }

    @Override
    public boolean isInterstitialAdAvailable() {
        return isAvailable;
    }

    @Override
    public void prefetchAds(Activity activity) {
        this.activity = activity;
        prefetchAds = true;
        // Clearing showAdOnReady makes this load only cache the ad, without showing it when it
        // arrives.
        showAdOnReady = false;
        getInterstitialAd().loadAd();
    }

    @Override
    public void showInterstitialAd(Context context, ViewGroup parentView, InterstitialAdListener listener) {

    }

    @Override
    public boolean showInterstitialAdIfAvailable(OnAdDismissed onAdDismissed) {
        this.onAdDismissed = onAdDismissed;
        boolean isShowing = false;
        // Example: with no ad loaded, this starts a load and returns false. A later call after
        // onAdLoaded shows the ad and returns what showAd reports.
        if (isAvailable) {
            isShowing = getInterstitialAd().showAd();
        } else {
            getInterstitialAd().loadAd();
        }
        isAvailable = false;
        return isShowing;
    }

    @Override
    public void showInterstitialAdOnReady(Activity activity, OnAdDismissed onAdDismissed) {
        this.activity = activity;
        this.onAdDismissed = onAdDismissed;
        boolean isShowingAd = getInterstitialAd().showAd();
        // Shown or not, the loaded ad is no longer available, as in showInterstitialAdIfAvailable.
        isAvailable = false;
        // showAd returns false when nothing is loaded, so the show is deferred to onAdLoaded. A
        // load starts unless one is already running.
        if (!isShowingAd) {
            showAdOnReady = true;
            if (!getInterstitialAd().isLoading()) {
                getInterstitialAd().loadAd();
            }
        }
    }


    @Override
    public void loadInterstitialAd(Activity activity, InterstitialAdListener listener) {

        // This is a separate instance with the caller's listener. It is not stored, so it does not
        // affect isAvailable or the shared interstitial.
        InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setListener(listener);
        interstitialAd.loadAd();
    }

    @Override
    public void pause() {

    }

    private class SampleInterstitialAdListener extends DefaultAdListener {
        @Override
        public void onAdLoaded(final Ad ad, final AdProperties adProperties) {
            isAvailable = true;

            if (showAdOnReady) {
                // This shows the ad immediately for a pending showInterstitialAdOnReady call, once;
                // a shown ad is no longer available.
                showAdOnReady = false;
                isAvailable = !getInterstitialAd().showAd();
            }

            AmazonAds.this.log("Amazon interstitial Ad Loaded");
        }

        /**
         * A failed load only logs. isAvailable and any pending showAdOnReady stay as they were, so
         * a deferred show waits for the next successful load.
         */
        @Override
        public void onAdFailedToLoad(final Ad ad, final AdError error) {
            AmazonAds.this.log("Amazon interstitial Ad FailedToLoad");
        }

        @Override
        public void onAdExpanded(final Ad ad) {
            AmazonAds.this.log("Amazon interstitial Ad Expanded");
        }

        @Override
        public void onAdCollapsed(final Ad ad) {
            AmazonAds.this.log("Amazon interstitial Ad Collapsed");
        }

        @Override
        public void onAdDismissed(final Ad ad) {
            // A reload follows dismissal only after prefetchAds has been called, and never while a
            // load is already running. Clearing showAdOnReady keeps the new ad cached instead of
            // shown.
            if (prefetchAds) {
                if (!getInterstitialAd().isLoading()) {
                    showAdOnReady = false;
                    getInterstitialAd().loadAd();
                }
            }

            if (onAdDismissed != null) {
                onAdDismissed.onClosed();
            }

            AmazonAds.this.log("Amazon interstitial Ad Dismissed");
        }
    }
}
