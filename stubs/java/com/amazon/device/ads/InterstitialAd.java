// Stand-in for the Amazon Mobile Ads SDK (com.amazon.device.ads.InterstitialAd): a load succeeds
// on the main looper; showAd() puts a placeholder ("Ad") dialog on screen, and closing it
// dismisses the ad.
package com.amazon.device.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class InterstitialAd implements Ad {

    private final Activity activity;
    private AdListener listener;
    private boolean loading, loaded;

    public InterstitialAd(Activity activity) {
        this.activity = activity;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loading = true;
        // This always succeeds a main-looper turn later; the SDK loads over the network and can
        // report onAdFailedToLoad.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                loaded = true;
                if (listener != null) listener.onAdLoaded(InterstitialAd.this, new AdProperties());
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean showAd() {
        if (!loaded) return false;
        loaded = false;
        TextView label = new TextView(activity);
        label.setText("Ad");
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(label);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) listener.onAdDismissed(InterstitialAd.this);
            }
        });
        dialog.show();
        return true;
    }
}
