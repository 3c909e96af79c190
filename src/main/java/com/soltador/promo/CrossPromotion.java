package com.soltador.promo;

import android.content.Context;

import com.soltador.ads.enums.Platform;
import com.soltador.analytics.BaseGAlog;
import com.soltador.analytics.CSConstant;
import com.soltador.common.util.BaseSharedPreference;
import com.soltador.common.util.Logger;

/**
 * Entry point of the cross promotion library. init sets up the app name, version and device
 * code of BaseGAlog (IS_SMART_PHONE is BaseGAlog's flag) and tells whether this is the first
 * launch of the app.
 */
public class CrossPromotion extends BaseGAlog {

	/**
	 * true from init until the app's next start when the app had never been started before.
	 */
	public static boolean IS_FIRST_LAUNCH;

	/**
	 * Renaming either key loses the stored value; with a new launch key every install looks like a
	 * first launch.
	 */
	static final String PREF_LAUNCHED = "cs_launched";
	static final String PREF_USER_EMAIL = "cs_user_email";

	private static Context mContext;

	/**
	 * AppManager.init calls this once per application.
	 */
	public static void init(Context context, String appName, String appVersion,
			Platform platform) {
		Context appContext = context.getApplicationContext();
		initialize(appContext, appName, appVersion, platform);
		mContext = appContext;

		// Read before it is written, so the flag shows the state before this start. A second init
		// in the same process sets it false.
		IS_FIRST_LAUNCH = !BaseSharedPreference.getBoolean(appContext, PREF_LAUNCHED);
		BaseSharedPreference.putBoolean(appContext, PREF_LAUNCHED, true);
		Logger.print(CSConstant.CSW, "First launch: " + IS_FIRST_LAUNCH);
	}

	/**
	 * Keeps the email the user subscribed with.
	 */
	public static void updateUserEmail(String email) {
		Logger.print(CSConstant.CSW, "User email: " + email);
		// Before init the email is only logged, not kept.
		if (mContext != null)
			BaseSharedPreference.putString(mContext, PREF_USER_EMAIL, email);
	}
}
