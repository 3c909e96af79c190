package com.soltador.analytics;

import android.content.Context;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.soltador.ads.enums.Platform;

import java.util.HashMap;
import java.util.Map;

/**
 * Use this soltador tracker all event details (with default category and label
 * details will also tracked by flurry too.
 * <p>
 * Use trackEvent(----) methods to track the event details.<br>
 * Then call dispose() method to end the flurry session.
 */
public class SoltadorTracker {

	private static final String TAG = SoltadorTracker.class.getSimpleName();
	private static boolean isFlurryEnabled = true;
	private static boolean isGAEnabled = true;

	public static final String VERSION = "5.0";
	private static boolean isDebugMode = false;

	public static void init(Context context, String appName, String version,
			Platform platform, String flurryKeyLive, boolean isDebug,
			boolean enableLog, boolean enableLogFile) {
		// GATracker.init runs first because it can throw. It also supplies the context that
		// dispose later uses to end the Flurry session.
		GATracker
				.init(context, appName, version, platform, isDebug, enableLog, enableLogFile);
		// This starts a Flurry session without calling FlurryAnalytics.init, so FlurryAnalytics'
		// own tracking methods still throw until their init is called.
		FlurryAgent.onStartSession(context, isDebug ? FlurryAnalytics.FLURRY_ANALYTICS_KEY_TEST
				: flurryKeyLive);
		isDebugMode = isDebug;
	}

	/**
	 * To enable/disable google analytics.
	 * 
	 * @param enable
	 */
	public static void enableGoogleAnalytics(boolean enable) {
		isGAEnabled = enable;
	}

	/**
	 * To enable/disable flurry analytics.
	 * 
	 * @param enable
	 */
	public static void enableFlurryAnalytics(boolean enable) {
		isFlurryEnabled = enable;
	}

	/**
	 * to track soltador default/common application events.
	 * 
	 * <pre>
	 * Category[Yoga] : Event[Launche] : Label[Tab-v1.0]
	 * </pre>
	 * 
	 * @param eventName
	 *            : events like [OpenFreeApp], [CrossPromote] etc.
	 */
	public static void trackEvent(String eventName) {
		if (isGAEnabled)
			GATracker.trackSoltadorEvent(eventName);
		// The Flurry flag is checked inside _trackFlurryEvent, while the GA flag is checked here.
		_trackFlurryEvent(eventName);
	}

	/**
	 * 
	 * @param eventName
	 *            : events like [OpenFreeApp], [CrossPromote] etc.
	 * @param label
	 *            : event dynamic value, like widget [more-begin] etc.
	 */
	public static void trackEvent(String eventName, String label) {
		if (isGAEnabled)
			GATracker.trackSoltadorEvent(eventName);
		// GA gets the framed eventName, but Flurry logs the label as the event name instead.
		_trackFlurryEvent(label);
	}

	/**
	 * 
	 * @param eventName
	 *            : events like [OpenFreeApp], [CrossPromote] etc.
	 * @param paramsMap
	 *            : map that has key-value pair of dynamic values to be sent to
	 *            flurry.
	 */
	public static void trackEvent(String eventName, Map<String, String> paramsMap) {
		if (isGAEnabled)
			GATracker.trackSoltadorEvent(eventName);
		_trackFlurryEvent(eventName, paramsMap);
	}

	/**
	 * 
	 * @param eventName
	 *            : events like [OpenFreeApp], [CrossPromote] etc.
	 * @param label
	 *            : flurry event name.
	 * @param paramsMap
	 *            : map that has key-value pair of dynamic values to be sent to
	 *            flurry.
	 */
	public static void trackEvent(String eventName, String label,
			Map<String, String> paramsMap) {
		if (isGAEnabled)
			GATracker.trackSoltadorEvent(eventName);
		_trackFlurryEvent(label, paramsMap);
	}

	/**
	 * 
	 * @param eventName
	 *            : events like [OpenFreeApp], [CrossPromote] etc.
	 * @param id
	 *            : event dynamic value, like widget [more-begin] etc.
	 * @param value
	 *            : event dynamic value, like [sample.app.v1.0] etc.
	 */
	public static void trackEvent(String eventName, String id, String value) {
		if (isGAEnabled)
			GATracker.trackSoltadorEvent(eventName);
		_trackFlurryEvent(eventName, id, value);
	}

	/**
	 * 
	 * @param eventName
	 *            : events like [OpenFreeApp], [CrossPromote] etc.
	 * @param label
	 *            : event dynamic value, like widget [more-begin] etc.
	 * @param flurryKey
	 *            : name of the flurry event parameter.
	 * @param flurryValue
	 *            : event dynamic value, like [sample.app.v1.0] etc.
	 */
	public static void trackEvent(String eventName, String label, String flurryKey,
			String flurryValue) {
		if (isGAEnabled)
			GATracker.trackSoltadorEvent(eventName);
		_trackFlurryEvent(label, flurryKey, flurryValue);
	}

	/**
	 * Unlike FlurryAnalytics, there is no initialization check here, so events are logged even if
	 * init was never called.
	 */
	private static void _trackFlurryEvent(String eventName) {
		if (!isFlurryEnabled)
			return;
		log(eventName);
		try {
			FlurryAgent.logEvent(eventName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void _trackFlurryEvent(String eventName, String id,
			String value) {
		// This map is built even when Flurry is disabled. The callee then drops it.
		Map<String, String> map = new HashMap<>();
		map.put(id, value);
		_trackFlurryEvent(eventName, map);
	}

	private static void _trackFlurryEvent(String eventName,
			Map<String, String> paramsMap) {
		if (!isFlurryEnabled)
			return;
		try {
			// Logging sits inside the try, so a null paramsMap raises a NullPointerException here
			// that is caught and printed rather than thrown.
			log(eventName + "Map: " + paramsMap.toString());
			FlurryAgent.logEvent(eventName, paramsMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void dispose() {
		try {
			// Uses the context saved by GATracker.init, so calling this before init passes a null
			// context, and any resulting failure is only printed.
			FlurryAgent.onEndSession(GATracker.getContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void log(String msg) {
		if (isDebugMode) {
			Log.i(TAG, " =>>>>> " + msg);
		}
	}

}
