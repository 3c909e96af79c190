package com.soltador.ads.mopub;

import android.content.Context;
import android.content.res.Resources;

import com.soltador.ads.R;

public class DeviceType {

	/**
	 * Reads the isLTablet boolean resource, so the answer follows whichever resource qualifier the
	 * system picked for this device.
	 */
	public static boolean isSmallTablet(Context context) {
		Resources res = context.getResources();
		boolean isTablet = res.getBoolean(R.bool.isLTablet);

		if (isTablet) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isLargeTablet(Context context) {
		Resources res = context.getResources();
		boolean isTablet = res.getBoolean(R.bool.isXLTablet);
		if (isTablet) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * A device counts as mobile only when neither the isLTablet nor the isXLTablet resource is
	 * true.
	 */
	public static boolean isMobile(Context context) {
		if (isSmallTablet(context) || isLargeTablet(context)) {
			return false;
		} else {
			return true;
		}
	}
}
