/*
 * Maps one Parse "AppDetails" record to typed accessors. Each setter stores its value under a
 * string key with put, and the matching getter reads that same key back, so the two key strings in
 * each pair must stay identical. Changes stay on the local object until it is saved through
 * ParseObject's own save methods.
 */
package com.soltador.promo;

import com.parse.ParseClassName;
import com.parse.ParseObject;

import java.util.Date;

/**
 * <p>
 * This class represents the AppDetails Object in Parse </p>
 * Its a subclass of ParseObject
 * 
 * @see com.parse.ParseObject
 * 
 */
@ParseClassName("AppDetails")
public class AppDetails extends ParseObject {

    public void setPlatform(String platform) {
        put("platform", platform);
    }

    public String getPlatform() {
        return getString("platform");
    }

    public void setAppName(String appName) {
        put("appName", appName);
    }

    public String getAppName() {
        return getString("appName");
    }

    public void setPackageId(String packageId) {
        put("packageId", packageId);
    }

    public String getPackageId() {
        return getString("packageId");
    }

    /**
     * Stored as an int. getInt returns 0 when the key is absent, so an unset value and a stored 0
     * look the same to callers.
     */
    public void setIAPValue(int iapValue) {
        put("iapValue", iapValue);
    }

    public int getIAPValue() {
        return getInt("iapValue");
    }

    public void setUseCount(int useCount) {
        put("useCount", useCount);
    }

    public int getUseCount() {
        return getInt("useCount");
    }

    public void setCurrency(String currency) {
        put("currency", currency);
    }

    public String getCurrency() {
        return getString("currency");
    }

    /**
     * The key here is "appUser", not "user", and getUser must read the same key.
     */
    public void setUser(UserDetails userDetails) {
        put("appUser", userDetails);
    }

    /**
     * Casts whatever ParseObject is stored under "appUser", so an object of any other class here
     * fails with ClassCastException.
     */
    public UserDetails getUser() {
        return (UserDetails) getParseObject("appUser");
    }

    public void setReferer(String referer) {
        put("referer", referer);
    }

    public String getReferer() {
        return getString("referer");
    }

    /**
     * Stored as a Date; the getter returns its time in milliseconds, or 0 when none is set.
     */
    public void setInstalledDate(Date date) {
        put("installedDate", date);
    }

    public long getInstalledDate() {
        Date date = getDate("installedDate");
        return date == null ? 0 : date.getTime();
    }

    /**
     * Like iapValue and useCount, this is an int whose getter returns 0 when it was never set.
     */
    public void setIncentized(int incentized) {
        put("incentized", incentized);
    }

    public int getIncentized() {
        return getInt("incentized");
    }
}
