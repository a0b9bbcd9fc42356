/*
 * Stand-in for the app-open ad of the ad service, which is not rebuilt here: fetching fails at
 * once, so there is never an ad to show on start.
 */
package com.example.ads;

import android.util.Log;

import com.example.utils.ApplicationOwnGallery;

public class AppOpenManager {
    private final ApplicationOwnGallery application;
    private Object appOpenAd;

    public AppOpenManager(ApplicationOwnGallery application) {
        this.application = application;
    }

    public void fetchAd() {
        appOpenAd = null;
        Log.d("AppOpenManager", "no ad service: app-open ad not loaded");
    }

    public void onStart() {
        if (appOpenAd == null) {
            fetchAd();
        }
    }
}
