// Stand-in for Google Mobile Ads OnInitializationCompleteListener.
// Plain stand-in, no network.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
