package com.soltador.promo;

/**
 * value object to hold the details about the Apps to show in the Launch screen
 * 
 */
public class AppsVO extends AppVO {

	public String imgPattern, marketUrl;
	/**
	 * Upper bound for the image position passed to LoadNetworkImage.load(AppsVO, int).
	 */
	public int imageMaxRange;

	AppsVO() {

	}

	/**
	 * Logging aid only; imgPattern and marketUrl are left out.
	 */
	@Override
	public String toString() {
		return "Name: " + appName + ", Id: " + packageName + ", Priority: "
				+ priority + ", MaxImages: " + imageMaxRange;
	}
}
