package com.soltador.UberIrisFree;

import android.content.Context;
import android.content.pm.PackageManager;

import com.soltador.UberIrisFree.utils.BitmapCrop;
import com.soltador.ads.enums.Platform;
import com.soltador.analytics.SoltadorTracker;
import com.soltador.common.util.Logger;
import com.soltador.promo.CrossPromotion;

/**
 * Shared app state: the image being edited, and the analytics trackers, which must be set up
 * once before the first event and before common.utils.FontManager loads its fonts.
 */
public class AppManager {

	/**
	 * The image is shared between screens. It stays null until it is set, and callers such as
	 * CropImageFragment dereference it without checking.
	 */
	private static BitmapCrop mBitmapImage;
	private static Context mContext;

	/**
	 * Runs once per application; a later call with the same application does nothing.
	 */
	public static void init(Context context) {
		// This compares application contexts, so calls from the second and later activities return
		// here.
		if (context.getApplicationContext() == mContext) {
			return;
		}
		mContext = context.getApplicationContext();
		String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
		// "1.0" is reported when the version name is missing or the package lookup fails.
		String version = "1.0";
		try {
			String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			if (versionName != null) {
				version = versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.print(e);
		}
		// Analytics and cross-promotion both get the same name, version and store platform.
		SoltadorTracker.init(context, appName, version, Platform.GOOGLE_PLAY, AppConstants.getFlurryKey(), false, false, false);
		CrossPromotion.init(context, appName, version, Platform.GOOGLE_PLAY);
	}

	public static BitmapCrop getmBitmapImage() {
		return mBitmapImage;
	}

	public static void setmBitmapImage(BitmapCrop bitmapImage) {
		mBitmapImage = bitmapImage;
	}

	public static void trackEvent(String eventName) {
		SoltadorTracker.trackEvent(eventName);
	}
}
