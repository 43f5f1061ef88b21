/*
 * Holds one advertised app as AdManager.parseAds reads it from an answer. The fields are set once
 * in the constructor and only read after that, by AdItemAdapter and the ad lists.
 */
package com.allebex.cameramovie3deffect;

/**
 * One app offered by the ad service: its name, package and the addresses of its icon and rating
 * images.
 */
public class AdItem {
    private String appName;
    private String packageId;
    private String iconUrl;
    private String ratingUrl;

    /**
     * No argument is checked here, but AdItemAdapter calls trim on the name and both addresses, so
     * those three must not be null.
     */
    public AdItem(String appName, String packageId, String iconUrl, String ratingUrl) {
        this.appName = appName;
        this.packageId = packageId;
        this.iconUrl = iconUrl;
        this.ratingUrl = ratingUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getRatingUrl() {
        return ratingUrl;
    }
}
