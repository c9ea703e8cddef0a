// Stand-in for Google Mobile Ads MobileAds.
// Plain stand-in, no network.
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static RequestConfiguration config = new RequestConfiguration.Builder().build();

    /**
     * Calls the listener inside this call; the real SDK calls it later.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus() {});
    }

    public static void setRequestConfiguration(RequestConfiguration c) {
        config = c;
    }

    public static RequestConfiguration getRequestConfiguration() {
        return config;
    }
}
