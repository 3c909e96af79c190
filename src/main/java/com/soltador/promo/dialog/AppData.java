/*
 * Holds the display fields for one promoted app and builds its image URLs by joining the static
 * baseUrl, folderName, optional deviceType and a file name with slashes. No slash is inserted
 * after baseUrl, so it must already end with one.
 */
package com.soltador.promo.dialog;

import java.util.ArrayList;

class AppData {
    public String appName;
    public String description;
    public String caption;
    public String price;
    public String saleprice;
    public String webLink;
    public String twlink;
    public String fbLink;
    public String marketUrl;
    private String icon;

    public boolean marketFound;

    public CrossPromoDialog.Type status;
    public ArrayList<String> imageLinks;

    private String thumbnail;
    private String deviceType;

    public String folderName;
    /**
     * Static, so one value serves every AppData instance and must be set before any URL getter is
     * called.
     */
    public static String baseUrl;

    public AppData(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconUrl() {
        return baseUrl + folderName + "/" + icon;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getThumbnailURL() {
        // Example: baseUrl "b/", folderName "f", deviceType "d", thumbnail "t.png" gives
        // "b/f/d/t.png".
        return baseUrl + folderName + "/" + deviceType + "/" + thumbnail;
    }

    public String getScreenShotURL(String screenShotName) {
        return baseUrl + folderName + "/" + deviceType + "/" + screenShotName;
    }
}
