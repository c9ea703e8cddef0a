/*
 * Exposes the app id from string resources, the default locale's country code and the device's
 * Android ID, each read again on every property access.
 */
package com.elradex.wallpapersbase.core.platform

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings.Secure
import com.elradex.wallpapersbase.R
import java.util.Locale

class AppContextProvider(private val context: Context) {
  val appId: String
    get() = context.resources.getString(R.string.id_app)
  val lang
    get() = Locale.getDefault().country
  @get:SuppressLint("HardwareIds")
  val androidId
    get() = Secure.getString(context.contentResolver, Secure.ANDROID_ID)
}
