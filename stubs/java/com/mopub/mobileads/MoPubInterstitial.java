// Stand-in for the MoPub SDK (com.mopub.mobileads.MoPubInterstitial): a load succeeds on the main
// looper; show() puts a placeholder ("Ad") dialog on screen, and closing it dismisses the ad.
package com.mopub.mobileads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class MoPubInterstitial {

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final Activity activity;
    private InterstitialAdListener listener;
    private boolean ready;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.activity = activity;
    }

    public void setTesting(boolean testing) {
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void load() {
        // This always succeeds a main-looper turn later; MoPub loads over the network and can call
        // onInterstitialFailed.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                if (listener != null) listener.onInterstitialLoaded(MoPubInterstitial.this);
            }
        });
    }

    public boolean show() {
        if (!ready) return false;
        ready = false;
        TextView label = new TextView(activity);
        label.setText("Ad");
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(label);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) listener.onInterstitialDismissed(MoPubInterstitial.this);
            }
        });
        dialog.show();
        if (listener != null) listener.onInterstitialShown(this);
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
