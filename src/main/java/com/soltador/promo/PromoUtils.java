package com.soltador.promo;

import android.content.Context;
import android.os.Environment;

import com.soltador.analytics.CSConstant;
import com.soltador.common.util.CommonUtil;

import java.io.File;
import java.net.URL;
import java.util.Locale;

/**
 * Helpers of the cross promotion: image URLs, the cache folder and cache expiry.
 */
class PromoUtils {

	/**
	 * Base URL that promo images and icons are relative to: the folder of the promo xml.
	 */
	static final String baseURL = XMLParser.PROMO_BASE_URL.substring(0,
			XMLParser.PROMO_BASE_URL.lastIndexOf('/') + 1);

	/** Cached images older than this are downloaded again. */
	static final long CACHE_EXPIRY_MILLIS = 24 * 60 * 60 * 1000L;

	/**
	 * A target that is installed already has earned its reward, so it is not offered again.
	 */
	static boolean isAlreadyRewarded(Context context, TargetVO vo) {
		// An installed app counts as rewarded however it got installed.
		return CommonUtil.isAppInstalled(context, vo.packageName);
	}

	/**
	 * imgPattern holds the image position as a number format, e.g. "yoga/large/%d.png" with
	 * pos 2 gives baseURL + "yoga/large/2.png".
	 */
	static String getPromoAppImage(AppsVO vo, int pos) {
		// Locale.US keeps the digits ASCII on every device. A pattern without %d gives the same
		// URL for every pos.
		return baseURL + String.format(Locale.US, vo.imgPattern, pos);
	}

	static String getTargetAppIcon(TargetVO vo) {
		return baseURL + vo.icon;
	}

	/**
	 * Cache file name of a URL, the same naming CrossPromoDialog uses for its cache.
	 */
	static String getHashCode(URL url) {
		return getHashCode(url.toString());
	}

	static String getHashCode(String name) {
		// Hex of String.hashCode: "a" hashes to 97, which gives "61". Different URLs can share a
		// name.
		return Integer.toHexString(name.hashCode());
	}

	static File getCacheDirectory() {
		File dir = new File(Environment.getExternalStorageDirectory(), CSConstant.CACHE_DIR_NAME);
		// Created when missing; the path is returned even if creation failed.
		dir.mkdirs();
		return dir;
	}

	static File getCacheDirectory(String name) {
		File dir = new File(getCacheDirectory(), name);
		dir.mkdirs();
		return dir;
	}

	static boolean isExpired(File file) {
		// The limit is 86,400,000 ms. A missing file has lastModified 0, so it always counts as
		// expired.
		return System.currentTimeMillis() - file.lastModified() > CACHE_EXPIRY_MILLIS;
	}
}
