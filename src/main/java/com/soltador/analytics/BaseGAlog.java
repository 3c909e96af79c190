/*
 * Keeps process-wide analytics metadata in static fields: app name, version, a short device code
 * and a phone-or-tablet flag. initialize fills them, and frameEvent, isBB10, isPlaybook and
 * _getDeviceTypeForXML later read them, so initialize must run first. The phone/tablet split comes
 * from the is_mobile_device boolean resource. That flag, the chosen Platform and
 * Build.MANUFACTURER together pick one of the CSConstant device codes.
 */
package com.soltador.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.soltador.ads.enums.Platform;
import com.soltador.crosspromo.R;

public class BaseGAlog {

	public static Platform PLATFORM = Platform.GOOGLE_PLAY;
	public static String APP_NAME;
	public static String APP_VERSION;
	public static String DEVICE_TYPE;

	// true : smartPhone
	// false : tablet
	public static boolean IS_SMART_PHONE;

	/**
	 * Steps run in order: APP_VERSION takes the argument first, so getAppVersion can fall back to
	 * it if the package lookup fails. DEVICE_TYPE is also set before the version is replaced.
	 */
	protected static void initialize(Context context, String _appName,
			String _appVersion, Platform _platform) {
		try {

			APP_NAME = _appName;
			APP_VERSION = _appVersion;
			PLATFORM = _platform;
			DEVICE_TYPE = getDeviceType(context, PLATFORM);
			// The installed package's versionName replaces the passed version, prefixed with "v",
			// so versionName "1.2" becomes "v1.2".
			APP_VERSION = getAppVersion(context);
			IS_SMART_PHONE = isMobileDevice(context);

		} catch (Exception e) {
			// Any failure becomes an Error carrying only the original message.
			throw new Error(e.getMessage());
		} finally {
			// Runs after success and after the catch, and a NullPointerException thrown here
			// replaces any Error already in flight.
			if (TextUtils.isEmpty(APP_NAME) || TextUtils.isEmpty(APP_VERSION)
					|| TextUtils.isEmpty(DEVICE_TYPE)) {
				throw new NullPointerException(
						"One or more feilds are either null or empty!");
			}
		}
	}

	private static boolean _findSmartphone;
	private static boolean _isSmartphone;

	protected static String getAppVersion(Context context) {
		// Starts from the current APP_VERSION so that value is returned when the package lookup
		// throws or yields an empty string.
		String _appVersion = APP_VERSION;
		try {
			// Version Name
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			_appVersion = "v" + packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (TextUtils.isEmpty(_appVersion))
				_appVersion = APP_VERSION;
		}

		return _appVersion;
	}

	/*
	 * Device type naming for Google Analytics based upon manufacturer and type
	 * i.e. Tablet or Mobile
	 */
	protected static String getDeviceType(Context context, Platform platform) {

		String platformName = platform.getPlatform();
		boolean isMobileDevice = isMobileDevice(context);
		String deviceType = "";
		// Checks run in a fixed order: OTHERS, then an exact-case BlackBerry manufacturer match,
		// then a manufacturer matching the platform name or AMAZON, then the plain code. For
		// example, a phone on GOOGLE_PLAY whose manufacturer matches neither name gets "anmob".
		// AMAZON gives "ammob" for phones and tablets alike.
		if (isMobileDevice) {
			if (platform == Platform.OTHERS) {
				deviceType = CSConstant.ANDROID_OTHER_MOBILE;
			} else if (Build.MANUFACTURER.equals(Platform.BLACKBERRY
					.getPlatform())) {
				deviceType = CSConstant.ANDROID_BB10;
			} else if (Build.MANUFACTURER.equals(platformName)
					|| platform == Platform.AMAZON)
				deviceType = CSConstant.ANDROID_AMMOB;
			else
				deviceType = CSConstant.ANDROID_MOBILE;
		} else {
			if (platform == Platform.OTHERS) {
				deviceType = CSConstant.ANDROID_OTHER_TAB;
			} else if (Build.MANUFACTURER.equals(Platform.BLACKBERRY
					.getPlatform())) {
				deviceType = CSConstant.ANDROID_PLAYBOOK;
			} else if (Build.MANUFACTURER.equals(platformName)
					|| platform == Platform.AMAZON)
				deviceType = CSConstant.ANDROID_AMMOB;
			else {
				// Tablets on no special platform report the tablet code, as in _getDeviceTypeForXML.
				deviceType = CSConstant.ANDROID_TAB;
			}

		}

		return deviceType;
	}

	/**
	 * Device type tag used in the crosspromo xml.
	 */
	public static String _getDeviceTypeForXML(Platform platform) {
		String deviceType = "";
		String platformName = platform.getPlatform();
		// Reads the stored IS_SMART_PHONE rather than the resource, and it defaults to false, so
		// before initialize every caller gets the tablet codes. Unlike getDeviceType, SAMSUNG is
		// checked first and the manufacturer comparison ignores case.
		if (IS_SMART_PHONE) {
			if (platform == Platform.SAMSUNG) {
				deviceType = CSConstant.ANDROID_SAMSUNG;
			} else if (Build.MANUFACTURER.equals(Platform.BLACKBERRY
					.getPlatform())) {
				deviceType = CSConstant.ANDROID_BB10;
			}

			else if (Build.MANUFACTURER.equalsIgnoreCase(platformName)
					|| platform == Platform.AMAZON)
				deviceType = CSConstant.ANDROID_AMMOB;
			else
				deviceType = CSConstant.ANDROID_MOBILE;
		} else {
			if (platform == Platform.SAMSUNG) {
				deviceType = CSConstant.ANDROID_SAMSUNG;
			} else if (Build.MANUFACTURER.equals(Platform.BLACKBERRY
					.getPlatform())) {
				deviceType = CSConstant.ANDROID_PLAYBOOK;
			} else if (Build.MANUFACTURER.equalsIgnoreCase(platformName)) {
				deviceType = CSConstant.ANDROID_KINDLE;

			}

			else if (platform == Platform.AMAZON)
				deviceType = CSConstant.ANDROID_AMTAB;
			else
				deviceType = CSConstant.ANDROID_TAB;
		}
		return deviceType;
	}

	/*
	 * Framing string for Google Analytics based upon application name, device
	 * type, event name and application version
	 */
	public static String frameEvent(String deviceType, String event) {

		// With name "Yoga", device "anmob", event "Launch" and version "v1.2", this gives
		// "Yoga/anmob/Launch/v1.2". A null field is written as "null" by string concatenation.
		return APP_NAME + SLASH + deviceType + SLASH + event + SLASH
				+ APP_VERSION;

	}

	/*
	 * Custom event names data
	 */
	public static final String SLASH = "/";
	public static final String LAUNCH = "Launch";
	public static final String INSTALL = "Install";

	/*
	 * To return true or false if it is a mobile phone device or not.
	 */
	protected static boolean isMobileDevice(Context context) {
		return context.getResources().getBoolean(R.bool.is_mobile_device);
	}

	public static boolean isBB10() {
		// DEVICE_TYPE is null until initialize runs, so calling this earlier throws
		// NullPointerException.
		return DEVICE_TYPE.equals(CSConstant.ANDROID_BB10);
	}

	public static boolean isPlaybook() {
		return DEVICE_TYPE.equals(CSConstant.ANDROID_PLAYBOOK);
	}

	@Deprecated
	public static String getPlatform(Platform platform) {
		return platform.getPlatform();
	}

}
