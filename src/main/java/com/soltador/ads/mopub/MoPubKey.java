package com.soltador.ads.mopub;

/**
 * Refer this class for MoPub banner and interstitial ad unit ids, for phones and for tablets
 */

public class MoPubKey {
    /**
     * These defaults are placeholders for the real ad unit ids.
     */
    private String moPubMobileBannerKey = "00000000000000000000000000000001";
    /**
     * The fields are never reassigned, so every MoPubKey returns the same four ids.
     */
    private String moPubTabletBannerKey = "00000000000000000000000000000002";
    private String moPubMobileInterstitialKey = "00000000000000000000000000000003";
    private String moPubTabletInterstitialKey = "00000000000000000000000000000004";

    /**
     * Phone and tablet ids are separate; the caller picks the pair that fits the device.
     */
    public String getMoPubMobileBannerKey() {
        return moPubMobileBannerKey;
    }

    public String getMoPubTabletBannerKey() {
        return moPubTabletBannerKey;
    }

    public String getMoPubMobileInterstitialKey() {
        return moPubMobileInterstitialKey;
    }

    public String getMoPubTabletInterstitialKey() {
        return moPubTabletInterstitialKey;
    }
}
