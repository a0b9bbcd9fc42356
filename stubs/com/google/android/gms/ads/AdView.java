/*
 * Stand-in for the ad SDK's banner view (the SDK is not served): a plain, empty frame. No ad is
 * ever loaded into it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }
}
