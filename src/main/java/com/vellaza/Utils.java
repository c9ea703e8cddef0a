/*
 * Supplies ad requests built from a default AdRequest builder with no options set.
 */
package com.vellaza;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class Utils {


    public static AdRequest createAdRequest(Context context) {
        return new AdRequest.Builder().build();
    }

}
