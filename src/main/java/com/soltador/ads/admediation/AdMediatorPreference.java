/*
 * Wraps one private SharedPreferences file, named by AD_MEDIATOR, with static typed getters and
 * setters so the mediation code can store the chosen mediator and its last refresh time. Every put
 * commits synchronously on the calling thread and ignores the boolean result. Every get opens the
 * same file through getSharedPref and falls back to the given default when the key is absent.
 */
package com.soltador.ads.admediation;

import android.content.Context;
import android.content.SharedPreferences;

// Custom Preferences class for saving Ad Mediator
public class AdMediatorPreference {

    private static final String AD_MEDIATOR = "AD_MEDIATOR";
    /**
     * AdMediatorService stores the selected mediator under this key as an int, and the last update
     * time under LAST_UPDATED_DATE as a String of epoch milliseconds.
     */
    public static final String SELECTED_AD_MEDIATOR = "selected_ad_mediator";
    public static final String LAST_UPDATED_DATE = "last_updated_date";

    public static SharedPreferences getSharedPref(Context context) {
        return context.getSharedPreferences(AD_MEDIATOR, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getPrefEditor(Context context) {
        return getSharedPref(context).edit();
    }

    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getSharedPref(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        getPrefEditor(context).putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getSharedPref(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPrefEditor(context).putBoolean(key, value).commit();
    }

    /**
     * Doubles are stored as the long that holds their bit pattern, so a key written here must be
     * read back with getDouble, not getInt or getString.
     */
    public static void putDouble(Context context, String key, double value) {
        getPrefEditor(context).putLong(key, Double.doubleToRawLongBits(value)).commit();
    }

    public static double getDouble(Context context, String key, double defaultValue) {
        return Double.longBitsToDouble(getSharedPref(context).
                getLong(key, Double.doubleToLongBits(defaultValue)));
    }

    public static void putInt(Context context, String key, int value) {
        getPrefEditor(context).putInt(key, value).commit();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getSharedPref(context).getInt(key, defaultValue);
    }

    public static boolean contains(Context context, String key) {
        return getSharedPref(context).contains(key);
    }

}
