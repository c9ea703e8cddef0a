// Stand-in for Google Mobile Ads FullScreenContentCallback.
// Plain stand-in, no network.
package com.google.android.gms.ads;

public class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
