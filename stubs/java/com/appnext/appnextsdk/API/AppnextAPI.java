/*
 * Hands the listener thirteen generated ads at once and keeps every ad reported as seen or clicked
 * in public lists.
 */
package com.appnext.appnextsdk.API;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Appnext native ads API (the ad SDK is not served here). It hands out a few
 * plain ads and records the impressions and clicks reported to it; nothing leaves the device.
 */
public class AppnextAPI {
    public final List<AppnextAd> impressions = new ArrayList<>();
    public final List<AppnextAd> clicks = new ArrayList<>();

    public interface AppnextAdListener {
        void onAdsLoaded(ArrayList<AppnextAd> ads);
    }

    public AppnextAPI(Context context, String placementID) {
    }

    /**
     * Thirteen plain ads, so that rows 0, 6 and 12 exist; every third has no download count.
     */
    public void loadAds(AppnextAdListener listener) {
        ArrayList<AppnextAd> ads = new ArrayList<>();
        for (int i = 1; i <= 13; i++) {
            ads.add(new AppnextAd("App " + i, "Aplicativo de exemplo " + i, (3 + i % 3) + ".0",
                    i % 3 == 0 ? null : (i * 1000) + "+", null));
        }
        listener.onAdsLoaded(ads);
    }

    public void adImpression(AppnextAd ad) {
        impressions.add(ad);
    }

    public void adClicked(AppnextAd ad) {
        clicks.add(ad);
    }
}
