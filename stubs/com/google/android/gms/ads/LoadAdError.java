// Stand-in for Google Mobile Ads LoadAdError.
// Plain stand-in, no network.
package com.google.android.gms.ads;

public class LoadAdError {
}
