/*
 * Holds the five values of one ad, fixed at construction and returned unchanged by the getters.
 */
package com.appnext.appnextsdk.API;

/**
 * Stand-in for the Appnext native ad (the ad SDK is not served here): one plain ad.
 */
public class AppnextAd {
    private final String adTitle;
    private final String adDescription;
    private final String storeRating;
    private final String storeDownloads;
    private final String imageURL;

    public AppnextAd(String adTitle, String adDescription, String storeRating, String storeDownloads, String imageURL) {
        this.adTitle = adTitle;
        this.adDescription = adDescription;
        this.storeRating = storeRating;
        this.storeDownloads = storeDownloads;
        this.imageURL = imageURL;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getAdDescription() {
        return adDescription;
    }

    public String getStoreRating() {
        return storeRating;
    }

    public String getStoreDownloads() {
        return storeDownloads;
    }

    public String getImageURL() {
        return imageURL;
    }
}
