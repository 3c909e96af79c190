/*
 * Holds the fields of a location lookup response parsed from JSON text, plus two helpers that join
 * them into display strings.
 */
package com.soltador.promo;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Value object for the location api.
 * 
 */
class LocationVO {

	public String statusCode, statusMessage, ipAddress, countryCode, countryName, regionName, cityName, zipCode,
			latitude, longitude, timeZone;

	public LocationVO() {

	}

	public String getLatLng() {
		return latitude + "," + longitude;
	}

	/**
	 * Separators are added only after non-empty parts, e.g. city "Pune", region "", country
	 * "India" gives "Pune, India".
	 */
	public String getAddress() {
		return cityName + (TextUtils.isEmpty(cityName) ? "" : ", ")
				+ regionName + (TextUtils.isEmpty(regionName) ? "" : ", ")
				+ countryName;
	}

	/**
	 * optString turns each missing key into an empty string. If the text is not valid JSON, the
	 * exception is swallowed and every field stays null.
	 */
	public LocationVO(String json) {
		try {
			JSONObject obj = new JSONObject(json);

			statusCode = obj.optString("statusCode");
			statusMessage = obj.optString("statusMessage");

			ipAddress = obj.optString("ipAddress");
			countryCode = obj.optString("countryCode");
			countryName = obj.optString("countryName");
			regionName = obj.optString("regionName");
			cityName = obj.optString("cityName");
			zipCode = obj.optString("zipCode");

			latitude = obj.optString("latitude");
			longitude = obj.optString("longitude");
			timeZone = obj.optString("timeZone");

		} catch (Exception e) {
		}
	}
}
