/*
 * Turns connectivity-change broadcasts into a boolean pushed to ObservableObject.
 */
package com.elradex.wallpapersbase

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

class InternetBroadcastReceiver : BroadcastReceiver() {
    companion object {
        val TAG = "InternetBroadcastRec"
    }

    override fun onReceive(context: Context, intent: Intent) {
        // A missing extra defaults to false, so the device counts as connected.
        val connected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)
        ObservableObject.updateValue(connected)
    }
}
