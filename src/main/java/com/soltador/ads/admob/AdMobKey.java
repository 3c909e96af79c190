package com.soltador.ads.admob;

/**
 * Refer this class for adMob app key, banner key, interstitial key
 */

public class AdMobKey {
    /**
     * These defaults are placeholders. Set real identifiers through the setters before AdMob is
     * constructed.
     */
    private String adMobAppId = "ca-app-pub-0000000000000000~0000000000";
    private String adMobBannerKey = "ca-app-pub-0000000000000000/0000000000";
    private String adMobInterstitialKey = "ca-app-pub-0000000000000000/0000000001";

    /**
     *  Returns the reference String
     *  to the Ad Mob App Id
     */
    public String getAdMobAppId() {
        return adMobAppId;
    }

    /**
     *  Setter method for setting the reference String
     *  to the Ad Mob App Id
     */
    public void setAdMobAppId(String adMobAppId) {
        this.adMobAppId = adMobAppId;
    }

    /**
     *  Returns the reference String to the Ad
     *  Mob Banner Key
     */
    public String getAdMobBannerKey() {
        return adMobBannerKey;
    }

    /**
     *  Setter method for setting the reference String
     *  to the Ad Mob Banner Key
     */
    public void setAdMobBannerKey(String adMobBannerKey) {
        this.adMobBannerKey = adMobBannerKey;
    }

    /**
     *  Returns the reference Key to the Ad Mob
     *  Interstitial Key
     */
    public String getAdMobInterstitialKey() {
        return adMobInterstitialKey;
    }

    /**
     *  Setter method for setting the reference String
     *  to the Ad Mob Interstitial Key
     */
    public void setAdMobInterstitialKey(String adMobInterstitialKey) {
        this.adMobInterstitialKey = adMobInterstitialKey;
    }
}
