/*
 * Store platforms, each tied to a fixed label string used for lookup.
 */
package com.soltador.ads.enums;

public enum Platform {

    GOOGLE_PLAY("GooglePlay"), AMAZON("Amazon"), SAMSUNG("Samsung"), BLACKBERRY("RIM"), OTHERS("Others");

    private String _platform;

    Platform(String platform) {
        _platform = platform;
    }

    public String getPlatform() {
        return _platform;
    }

    /**
     * Matches labels exactly and case-sensitively; an unknown label yields GOOGLE_PLAY, and a null
     * one throws NullPointerException.
     */
    public static Platform getFromString(String platform) {
        for (Platform e : Platform.values()) {
            if (platform.equals(e._platform)) return e;
        }
        return GOOGLE_PLAY;
    }
}
