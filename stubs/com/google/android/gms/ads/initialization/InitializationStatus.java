// Stand-in for Google Mobile Ads InitializationStatus.
// Plain stand-in, no network.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
