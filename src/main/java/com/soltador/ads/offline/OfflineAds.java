/*
 * Shows bundled drawable images instead of network ads: banners pick an image by AdType,
 * interstitials use the 300x250 image, and each is placed as the only child of the caller's
 * container. Image resource ids live in one static OfflineImages, set through setImageResources,
 * which must happen before any show call. Loading, prefetching and debug methods do nothing, and
 * both availability checks report false.
 */
package com.soltador.ads.offline;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soltador.ads.InterstitialAdListener;
import com.soltador.ads.OnAdDismissed;
import com.soltador.ads.SoltadorAdListener;
import com.soltador.ads.SoltadorAds;
import com.soltador.ads.enums.AdType;

public class OfflineAds implements SoltadorAds {

    final String logTag = OfflineAds.class.getSimpleName();
    /**
     * Shared by every instance; a null value fails the assert only when assertions are enabled,
     * and otherwise the field read below throws NullPointerException.
     */
    private static OfflineImages offlineImages;
    static ViewGroup adContainer;


    @Override
    public void showAd(Context context, final ViewGroup adContainer,
                       AdType adType) {
        showAd(context, adContainer, adType, null);
    }

    @Override
    public void showAd(Context context, final ViewGroup adContainer,
                       AdType adType, final SoltadorAdListener bannerAdListener) {
        assert offlineImages != null;
        ImageView adImage = new ImageView(context);
        // SMALL is the starting choice; the switch then maps each size to its image, with
        // INTERSTITIAL using the 300x250 one.
        int resId = offlineImages.ad_320x50;
        switch (adType) {
            case SMALL:
                resId = offlineImages.ad_320x50;
                break;
            case MEDIUM:
                resId = offlineImages.ad_600x90;
                break;
            case LARGE:
                resId = offlineImages.ad_1024x50;
                break;
            case INTERSTITIAL:
                resId = offlineImages.ad_300x250;
                break;
        }

        adImage.setImageDrawable(context.getResources().getDrawable(resId));

        // With no listener, no click handler is attached.
        if (bannerAdListener != null)
            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bannerAdListener.onAdClicked(view);
                }
            });

        // Clearing first makes the image the container's only child, replacing any earlier ad.
        adContainer.removeAllViews();
        adContainer.addView(adImage);
    }

    /**
     * The interstitial is drawn inline in the given container rather than as a full-screen ad.
     */
    @Override
    public void showInterstitialAd(Context context, final ViewGroup adContainer,
                                   final InterstitialAdListener interstitialAdListener) {
        assert offlineImages != null;
        ImageView adImage = new ImageView(context);
        int resId = offlineImages.ad_300x250;

        adImage.setImageDrawable(context.getResources().getDrawable(resId));

        if (interstitialAdListener != null)
            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    interstitialAdListener.onAdClicked(view);
                }
            });

        adContainer.removeAllViews();
        adContainer.addView(adImage);
    }

    @Override
    public void destroyBannerAd() {
    }

    @Override
    public void log(String message) {
    }

    @Override
    public void pause() {

    }

    @Override
    public void prefetchAds(Activity activity) {

    }

    @Override
    public void setDebugMode(boolean debugMode) {
    }

    /**
     * Reports no interstitial, so callers of the availability-based paths never get one from this
     * class.
     */
    @Override
    public boolean isInterstitialAdAvailable() {
        return false;
    }

    @Override
    public boolean showInterstitialAdIfAvailable(OnAdDismissed onAdDismissed) {
        return false;
    }

    @Override
    public void showInterstitialAdOnReady(Activity activity, OnAdDismissed onAdDismissed) {
    }

    @Override
    public void loadInterstitialAd(Activity activity, InterstitialAdListener interstitialAdListener) {

    }

    @Override
    public void destroy() {
        // Clears only the class-wide container, and only if it is set.
        if (adContainer != null) adContainer.removeAllViews();
    }

    public static void setImageResources(OfflineImages offlineImages) {
        OfflineAds.offlineImages = offlineImages;
    }

    /**
     * Drawable resource ids, one per image size named in each field.
     */
    public static class OfflineImages {
        public int ad_320x50;
        public int ad_600x90;
        public int ad_1024x50;
        public int ad_300x250;
    }

    /**
     * Builds an OfflineImages in argument order; pass the result to setImageResources.
     */
    public static OfflineAds.OfflineImages createOfflineImages(int ad_320x50, int ad_600x90, int ad_1024x50, int ad_300x250) {
        OfflineAds.OfflineImages images = new OfflineAds.OfflineImages();
        images.ad_320x50 = ad_320x50;
        images.ad_600x90 = ad_600x90;
        images.ad_1024x50 = ad_1024x50;
        images.ad_300x250 = ad_300x250;
        return images;
    }


}
