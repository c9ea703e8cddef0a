/*
 * Reports connectivity from the context's network info, treating missing network info as
 * disconnected.
 */
package com.elradex.wallpapersbase.core.platform

import android.content.Context
import com.elradex.wallpapersbase.core.extensions.getNetworkInfo

class NetworkHandler(private val context: Context) {
  val isConnected: Boolean
    get() {
      val networkInfo = context.getNetworkInfo()
      return networkInfo?.isConnected == true
    }

}
