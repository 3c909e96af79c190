/*
 * Wraps one private SharedPreferences file in static helpers that read and write single typed
 * values by key. Every call looks the file up again through getSharedPref, and every write opens a
 * fresh editor and commits it, so each put is persisted before it returns.
 */
package com.soltador.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class BaseSharedPreference {

  /**
   * Name of the backing file; being static, reassigning it moves every helper, for all callers, to
   * another file.
   */
  protected static String prefsName = "COMMON_PREFS";

  public static SharedPreferences getSharedPref(Context context) {
    return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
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
    // commit blocks until the write finishes, and its boolean result is dropped, so a failed write
    // goes unnoticed here.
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

  public static void putDouble(Context context, String key, double value) {
    // Doubles are stored as the long holding their bit pattern, so getDouble must read the same
    // key back with getLong.
    getPrefEditor(context).putLong(key, Double.doubleToRawLongBits(value)).commit();
  }

  public static double getDouble(Context context, String key, double defaultValue) {
    return Double.longBitsToDouble(getSharedPref(context).getLong(key,
        Double.doubleToLongBits(defaultValue)));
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
