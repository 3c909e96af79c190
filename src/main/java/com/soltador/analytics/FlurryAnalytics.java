package com.soltador.analytics;

import android.content.Context;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * <b><br>
 * The Flurry Analytics(Free plan) with no campaign monitoring.</b>
 * <p>
 * <p>
 * Usage : <br>
 * Initialize in onCreate(Bundle b) using init method. <br>
 * Call the method onDestory() is onDestory() of your activit.<br>
 * To track a event call the static method trackFlurryEvent(String).
 * 
 */
public class FlurryAnalytics {

	private static Context mContext;
	private static boolean mIsInitialized = false;

	/** API Key for flurry analytics. **/
	public static final String FLURRY_ANALYTICS_KEY_TEST = "YOUR_FLURRY_TEST_KEY";
	private static final String TAG = FlurryAnalytics.class.getSimpleName();

	private static boolean mIsDebugMode = false;

	/**
	 * Call this method onStart() of the launch activity.
	 * 
	 * @param context
	 * @param apikey
	 *            : your application api key.
	 * @param isDebugMode
	 *            : true for development mode otherwise false.
	 */
	public static void init(final Context context, final String apikey,
			boolean isDebugMode) {
		// In debug mode the test key replaces the given apikey for both init and the session
		// start.
		FlurryAgent.init(context, isDebugMode ? FLURRY_ANALYTICS_KEY_TEST
				: apikey);
		FlurryAgent.onStartSession(context, isDebugMode ? FLURRY_ANALYTICS_KEY_TEST
				: apikey);
		mContext = context;
		// This flag gates every trackFlurryEvent overload, so init must run before any event is
		// tracked.
		mIsInitialized = true;
		mIsDebugMode = isDebugMode;
	}

	/**
	 * Call this method onDestory() of the launch activity.
	 */
	public static void onDestroy() {
		onDestroy(mContext);
	}

	/**
	 * Call this method onDestory() of the launch activity.
	 */
	public static void onDestroy(Context context) {
		try {
			// This always ends the session on the context stored by init, never on the argument.
			// Any failure is swallowed.
			FlurryAgent.onEndSession(mContext);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Use this method to track event.
	 * 
	 * @param eventName
	 *            name of the event.
	 */
	public static void trackFlurryEvent(final String eventName) {
		if (!mIsInitialized) {
			logE("Class not initialized!!!");
			// Thrown as an Error rather than an exception so callers catching Exception still fail
			// loudly when init was skipped.
			throw new Error("First call init method");
		}

		log(eventName);
		try {
			FlurryAgent.logEvent(eventName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Use this method to track event with param.
	 * 
	 * @param eventName
	 *            : name of the event to track.
	 * 
	 * @param params
	 *            : Map of name/value pairs values to be associated with the
	 *            specified event name. If no value is desired for the event,
	 *            then an empty Map can be used.
	 */
	public static void trackFlurryEvent(final String eventName,
			final Map<String, String> params) {
		if (!mIsInitialized) {
			logE("Class not initialized!!!");
			throw new Error("First call init method");
		}
		log(eventName);
		try {
			FlurryAgent.logEvent(eventName, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Use this method to track event with a single param.
	 * 
	 * @param eventName
	 *            : name of the event to track.
	 * 
	 * @param key
	 *            : name of the value associated with the event.
	 * @param value
	 *            : value associated with the event.
	 */
	public static void trackFlurryEvent(final String eventName,
			final String key, final String value) {
		if (!mIsInitialized) {
			logE("Class not initialized!!!");
			throw new Error("First call init method");
		}
		log(eventName);
		try {
			Map<String, String> map = new HashMap<>();
			// A null key or value is allowed by HashMap and is passed on as given.
			map.put(key, value);
			FlurryAgent.logEvent(eventName, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void logE(String msg) {
		if (mIsDebugMode) {
			Log.e(TAG, " =>>>>> " + msg);
		}
	}

	private static void log(String msg) {
		if (mIsDebugMode) {
			Log.i(TAG, " =>>>>> " + msg);
		}
	}
}
