/*
 * Stand-in for the ad SDK's native ad (the SDK is not served). The ad service stand-in never
 * loads one, so no instance of it ever exists.
 */
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
}
