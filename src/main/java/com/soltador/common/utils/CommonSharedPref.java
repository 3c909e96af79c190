/*
 * Exposes a private preferences file named COMMON_PREFS_NAME, separate from BaseSharedPreference's
 * COMMON_PREFS, along with key name constants for in-app purchase flags.
 */
package com.soltador.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class CommonSharedPref {

    public static final String IAP_SKU = "iap_sku";
    public final static String IAP_ADS = "iap_ads";
    public final static String IAP_WATERMARK = "iap_wartermark";

    public static SharedPreferences getSharedPref(Context context) {
        return context.getSharedPreferences("COMMON_PREFS_NAME", Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getPrefEditor(Context context) {
        return getSharedPref(context).edit();
    }
}
