// Stand-in for the Amazon Mobile Ads SDK (com.amazon.device.ads.AdRegistration): nothing to register.
package com.amazon.device.ads;

public class AdRegistration {

    public static void setAppKey(String appKey) {
    }

    public static void enableLogging(boolean enable) {
    }

    public static void enableTesting(boolean enable) {
    }
}
