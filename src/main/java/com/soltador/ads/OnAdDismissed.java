package com.soltador.ads;

/**
 * Called when an interstitial has been closed.
 */
public interface OnAdDismissed {
    /**
     * AdManager.showInterstitialAd passes null when it needs no callback.
     */
    void onClosed();
}
