/*
 * Sends analytics to Google Analytics as screen-view hits. init stores the context, fills
 * BaseGAlog, picks the test or live tracking ID from string resources by the debug flag, and
 * creates a single Tracker. Every tracking method throws an Error until init has finished.
 * trackSoltadorEvent wraps labels in the BaseGAlog slash path, while the other two send them
 * unchanged.
 */
package com.soltador.analytics;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.soltador.ads.enums.Platform;
import com.soltador.common.util.Logger;
import com.soltador.crosspromo.R;

public class GATracker {

	private static final String TAG = GATracker.class.getSimpleName();
	private static Context mContext;

	private static boolean isDebugMode;

	/**
	 * Same as the five-argument init, plus Logger setup with the app name after tracking is ready.
	 */
	public static void init(Context context, String appName, String version,
			Platform platform, boolean isDebug, boolean enableLog,
			boolean enableLogFile) {
		init(context, appName, version, platform, isDebug);
		Logger.init(appName, enableLog, enableLogFile);
	}

	public static void init(Context context, String appName, String version,
			Platform platform, boolean debugMode) {
		GATracker.mContext = context;

		// Any exception from BaseGAlog escapes here before isInitialized is set, leaving tracking
		// calls throwing.
		BaseGAlog.initialize(context, appName, version, platform);
		isDebugMode = debugMode;
		String accountId = isDebugMode ? getContext().getResources().getString(
				R.string.ga_test_id) : getContext().getResources().getString(
				R.string.ga_live_id);

		GoogleAnalytics analytics = GoogleAnalytics.getInstance(mContext);
		// Only debug mode changes the SDK logger level, and the same flag gates this class's Log
		// output.
		if (isDebugMode) {
			analytics.getLogger().setLogLevel(0);
		}
		// Each init call builds a new Tracker and replaces the previous one.
		tracker = analytics.newTracker(accountId);
		isInitialized = true;

		log("\n************************************************************\n"
				+ "** Application Name          : "
				+ BaseGAlog.APP_NAME
				+ "\n"
				+ "** Application Version       : "
				+ BaseGAlog.APP_VERSION
				+ "\n"
				+ "** Device code for Analytics : "
				+ BaseGAlog.DEVICE_TYPE
				+ "\n"
				+ "** Device Type               : "
				+ (BaseGAlog.IS_SMART_PHONE ? "Smart Phone" : "Tablet")
				+ "\n************************************************************");
	}

	public static final String VERSION = "4.0";

	private static Tracker tracker = null;
	private static boolean isInitialized = false;

	public static void trackWidgetEvent(String event) {
		trackEvent(event);
	}

	public static void trackSoltadorRawEvent(String label) {
		trackEvent(label);
	}

	public static void trackSoltadorEvent(String label) {
		// Sends the framed "name/device/event/version" path rather than the bare label that
		// trackSoltadorRawEvent sends.
		trackEvent(BaseGAlog.frameEvent(BaseGAlog.DEVICE_TYPE, label));
	}

	/**
	 * The check throws before any SDK use. Exceptions from sending are printed and swallowed, so a
	 * failed hit never reaches the caller.
	 */
	private static void trackEvent(String label) {
		if (!isInitialized) {
			logE("Class not initialized!!!");
			throw new Error("First call init() method.");
		}
		log(label);
		try {
			if (tracker != null) {

				// The label is sent as the screen name of a screen view hit.
				tracker.setScreenName(label);
				// setScreenName stays set on the tracker, so each hit carries the most recent
				// label.
				tracker.send(new HitBuilders.ScreenViewBuilder().build());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void logE(String msg) {
		if (isDebugMode) {
			Log.e(TAG, " =>>>>> " + msg);
		}
	}

	private static void log(String msg) {
		if (isDebugMode) {
			Log.i(TAG, " =>>>>> " + msg);
		}
	}

	/**
	 * Holds no cleanup work, so the tracker and context stay set after this call.
	 */
	public static void dispose() {
	}

	/**
	 * Get the application level context.
	 * 
	 * 
	 * @return Context
	 */
	public static Context getContext() {
		// Returns the context from the last init call, or null if init has not run.
		return mContext;
	}
}
