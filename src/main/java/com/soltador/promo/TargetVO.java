package com.soltador.promo;

/**
 * value object to hold the details about a target (or badge) app of the promotion.
 * 
 */
public class TargetVO extends AppVO {

	/**
	 * icon is relative to the parsed base URL; url is the app's store link.
	 */
	public String icon, url;
	/**
	 * Stays 0 unless the xml sets it.
	 */
	public int tier;

	TargetVO() {

	}
}
