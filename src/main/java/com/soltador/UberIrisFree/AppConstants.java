package com.soltador.UberIrisFree;

import com.soltador.iap.sku.IAPItem;

/**
 * App-wide flags and keys. The purchase flags are read from preferences at start and set again
 * by the store when an item is owned.
 */
public class AppConstants {

	/**
	 * These flags are static, so they last as long as the process and return to these values in a
	 * new one until they are set again.
	 */
	public static boolean isAddFree = false;
	public static boolean isWatermarkFree = false;
	/** This is the free app; the paid build would set it true. */
	public static boolean isPaidVersion = false;

	/**
	 * onItemPurchased compares the store's items against these two to tell which purchase arrived.
	 */
	public static final IAPItem IAP_REMOVE_AD = new IAPItem("remove_ads");
	public static final IAPItem IAP_REMOVE_WATERMARK = new IAPItem("remove_watermark");

	private static final String FLURRY_KEY = "YOUR_FLURRY_LIVE_KEY";

	public static String getFlurryKey() {
		return FLURRY_KEY;
	}
}
