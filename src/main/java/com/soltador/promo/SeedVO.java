package com.soltador.promo;

/**
 * value object to hold the seed entry of this app in the promotion xml.
 * 
 */
class SeedVO {

	/**
	 * Set field by field from the xml; each stays 0 or null until set.
	 */
	public int id, t1, t2, t3;
	/**
	 * The unit that T1, T2 and T3 are counted in.
	 */
	public String unit, packageName;

	SeedVO() {

	}
}
