package com.example.ads;

/**
 * Callbacks for ad loading and closing.
 */

public interface AdEventListener {

    /**
     * Called with the loaded ad object; callers cast it to the type they expect.
     */
    void onAdLoaded(Object ad);

    void onLoadError(String error);

    void onAdClosed();

}
