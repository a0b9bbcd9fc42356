/*
 * Stand-in for the app's edge to the ad service, which is not rebuilt here: no ad is ever served.
 * Every load fails at once (isAdLoadFailed is set, listeners get onLoadError), so the splash moves
 * on and every ad slot stays empty.
 */
package com.example.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;

public class LoadAds {
    private static final String NO_AD = "no ad service";
    private static LoadAds instance;

    public static boolean isLoadAdMob = false;
    public static boolean isAdLoadFailed = false;

    private LoadAds() {
        // The interstitial load that would start here fails at once.
        isLoadAdMob = false;
        isAdLoadFailed = true;
    }

    public static LoadAds getInstance(Context context) {
        if (instance == null) {
            instance = new LoadAds();
        }
        return instance;
    }

    public void showFullAdSplash(int count, Activity activity, AdEventListener listener) {
        listener.onLoadError(NO_AD);
    }

    public void showFullAd(int count, Activity activity) {
        // No interstitial was loaded, so there is nothing to show.
    }

    public void LoadNativeLangAd(Activity activity, String adUnitId, AdEventListener listener) {
        listener.onLoadError(NO_AD);
    }

    public void populateUnifiedNativeAdView1(Activity activity, FrameLayout frameLayout, NativeAd nativeAd,
                                             boolean isLarge, boolean isSmall) {
        frameLayout.removeAllViews();
        frameLayout.setVisibility(View.GONE);
    }

    public void loadAdaptiveBanner(Activity activity, FrameLayout adContainerView) {
        adContainerView.removeAllViews();
        adContainerView.setVisibility(View.GONE);
    }
}
