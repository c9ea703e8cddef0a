/*
 * Asks the system ConnectivityManager for the active network's info, which is null when no network
 * is active.
 */
package com.elradex.wallpapersbase.core.extensions

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

fun Context.getNetworkInfo(): NetworkInfo? =
    (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
