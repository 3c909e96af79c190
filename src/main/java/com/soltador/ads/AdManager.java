package com.soltador.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.soltador.ads.admediation.AdMediatorPreference;
import com.soltador.ads.admediation.AdMediatorService;
import com.soltador.ads.admob.AdMob;
import com.soltador.ads.admob.AdMobKey;
import com.soltador.ads.amazon.AmazonAds;
import com.soltador.ads.enums.AdNetwork;
import com.soltador.ads.enums.AdType;
import com.soltador.ads.enums.Platform;
import com.soltador.ads.mopub.DeviceType;
import com.soltador.ads.mopub.MoPubAds;
import com.soltador.ads.mopub.MoPubKey;
import com.soltador.ads.offline.OfflineAds;
import com.soltador.analytics.BaseGAlog;
import com.soltador.common.util.CommonUtil;

/**
 * Entry point of the ads library: holds the one network chosen at init and shows its banners and
 * interstitials. The network is the one AdMediatorService stored (its number is the position in
 * AdNetwork), Amazon on the Amazon platform, and the bundled OfflineAds images replace the banner
 * while there is no connection.
 */
public class AdManager {

    /**
     * Placeholder for the real Amazon app key.
     */
    private static final String AMAZON_APP_KEY = "00000000000000000000000000000000";

    /**
     * One shared key object: getAdsKey hands every caller this same instance.
     */
    private static final MoPubKey adsKey = new MoPubKey();
    /**
     * Set by init; showBannerAd and showInterstitialAd dereference it, so init must run first, and
     * again after onDestroy.
     */
    private static SoltadorAds soltadorAds;
    private static OfflineAds offlineAds;

    public static void init(Activity activity) {
        // Fetches the mediation choice for the next start when the stored one is two days old.
        new AdMediatorService(activity.getApplicationContext());

        // Registered on every init, before the OfflineAds instance is made. One drawable for each
        // banner size.
        OfflineAds.setImageResources(OfflineAds.createOfflineImages(R.drawable.ads_offline_320x50,
                R.drawable.ads_offline_600x90, R.drawable.ads_offline_1024x50, R.drawable.ads_offline_300x250));
        offlineAds = new OfflineAds();

        // The platform is checked before the stored network, so on Amazon the stored choice is
        // ignored.
        soltadorAds = createAds(activity, getSelectedAdNetwork(activity), BaseGAlog.PLATFORM);
        // Prefetched here so that a later showInterstitialAd can find an interstitial already
        // loaded.
        soltadorAds.prefetchAds(activity);
    }

    /**
     * The stored number is the position in AdNetwork; nothing stored yet, or a number with no
     * network, counts as 0 (MoPub).
     */
    static AdNetwork getSelectedAdNetwork(Context context) {
        int selected = AdMediatorPreference.getInt(context, AdMediatorPreference.SELECTED_AD_MEDIATOR, 0);
        AdNetwork[] networks = AdNetwork.values();
        // Out-of-range numbers, negative ones included, fall back to MoPub instead of throwing.
        return (selected >= 0 && selected < networks.length) ? networks[selected] : AdNetwork.MO_PUB;
    }

    /**
     * EPOM and APP_O_DEAL have no implementation in this library, so they get MoPub.
     */
    static SoltadorAds createAds(Activity activity, AdNetwork adNetwork, Platform platform) {
        // Checked first: AD_MOB stored on the Amazon platform still gives AmazonAds.
        if (platform == Platform.AMAZON)
            return new AmazonAds(AMAZON_APP_KEY);
        if (adNetwork == AdNetwork.AD_MOB)
            return new AdMob(activity, new AdMobKey());
        return new MoPubAds(activity);
    }

    public static void showBannerAd(Activity activity, ViewGroup container) {
        Platform platform = BaseGAlog.PLATFORM;
        AdType adType = AdType.getAdType(activity, DeviceType.isLargeTablet(activity), platform);
        // Connectivity is checked on every call. A banner shown offline stays offline until
        // showBannerAd runs again.
        if (CommonUtil.isNetworkAvailable(activity)) {
            soltadorAds.showAd(activity, container, adType);
        } else {
            offlineAds.showAd(activity, container, adType);
        }
    }

    /**
     * Shows the interstitial only when one has already loaded; otherwise nothing is shown.
     */
    public static void showInterstitialAd(Activity activity) {
        // Passes null, so the caller gets no dismiss callback.
        if (soltadorAds.isInterstitialAdAvailable())
            soltadorAds.showInterstitialAdOnReady(activity, null);
    }

    public static void onDestroy() {
        // A repeated call, or a call before init, does nothing. Afterwards the show methods need a
        // fresh init.
        if (soltadorAds != null) {
            soltadorAds.destroy();
            soltadorAds = null;
        }
    }

    public static boolean isSmartphone(Context context) {
        return DeviceType.isMobile(context);
    }

    public static MoPubKey getAdsKey() {
        return adsKey;
    }
}
