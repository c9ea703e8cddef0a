package com.vellaza;

import android.content.Context;

public class Utils {


    /**
     * Returns a default request: nothing is set on the builder, and context is not read.
     */
    public static com.google.android.gms.ads.AdRequest createAdRequest(Context context) {

        com.google.android.gms.ads.AdRequest.Builder adRequestBuilder =
            new com.google.android.gms.ads.AdRequest.Builder();

        return adRequestBuilder.build();
    }

}
