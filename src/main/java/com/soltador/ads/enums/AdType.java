/*
 * Picks a banner size from the screen's pixel width, the platform and whether the device is a
 * large tablet, and returns one of the enum constants with its width and height filled in.
 */
package com.soltador.ads.enums;

import android.content.Context;
import android.util.DisplayMetrics;

import com.soltador.ads.AdManager;

public enum AdType {
    SMALL, MEDIUM, LARGE, INTERSTITIAL;

    /**
     * Pixel sizes are written into the shared constants on each getAdType call, so every holder of
     * a constant sees the latest values.
     */
    private int width, height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public static AdType getAdType(Context context, boolean isLargeTablet, Platform platform) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        AdType adType = AdType.SMALL;

        if (isLargeTablet && platform == Platform.SAMSUNG) {
            adType.width = 320;
            adType.height = 50;
            if (metrics.widthPixels >= 800) {
                adType = AdType.LARGE;
                adType.width = 728;
                adType.height = 90;
            } else if (metrics.widthPixels >= 480 && !AdManager.isSmartphone(context)) {
                adType = AdType.MEDIUM;
                adType.width = 480;
                adType.height = 60;
            }
        } else {
            adType.width = 320;
            adType.height = 50;

            // Example: a non-Samsung screen 720 pixels wide falls through to MEDIUM at 600x90,
            // while 1024 or more gives LARGE at 1024x50.
            if (metrics.widthPixels >= 1024) {
                adType = AdType.LARGE;
                adType.width = 1024;
                adType.height = 50;
            } else if (metrics.widthPixels >= 600) {
                adType = AdType.MEDIUM;
                adType.width = 600;
                adType.height = 90;
            }
        }
        return adType;
    }

}
