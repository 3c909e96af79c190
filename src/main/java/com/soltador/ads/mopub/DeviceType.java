/*
 * Classifies the device size from two boolean resources read through the context.
 */
package com.soltador.ads.mopub;

import android.content.Context;

import com.soltador.ads.R;

public class DeviceType {

	public static boolean isSmallTablet(Context context) {
		return context.getResources().getBoolean(R.bool.isLTablet);
	}

	public static boolean isLargeTablet(Context context) {
		return context.getResources().getBoolean(R.bool.isXLTablet);
	}

	public static boolean isMobile(Context context) {
		// A device is mobile only when neither tablet flag is true.
		return !(isSmallTablet(context) || isLargeTablet(context));
	}
}
