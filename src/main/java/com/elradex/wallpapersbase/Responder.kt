/*
 * Sends GET reports to URL templates held by a Server model when a wallpaper is set, downloaded,
 * set instantly or liked. Each public suspend method switches to Dispatchers.IO and fills the
 * template's placeholders: the wallpaper id, the device ANDROID_ID and, for likes, the app id and
 * like flag. It then passes the finished URL to sendReport. A null template ends the method with
 * no request.
 */
package com.elradex.wallpapersbase

import android.app.Application
import android.provider.Settings
import com.elradex.wallpapersbase.models.Server
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber

@Suppress("BlockingMethodInNonBlockingContext")
class Responder<ServerModel : Server>(
        val application: Application,
        private val client: OkHttpClient) {

    /**
     * Uses the same reportWallpaperSet template as setInstantWallpaper. "[ID]" is filled before
     * "[GID]", and a null template returns early through return@withContext.
     */
    suspend fun setAsWallpaper(server: ServerModel, wallpaperId: String) = withContext(Dispatchers.IO) {
        val report = server.reportWallpaperSet?.replace("[ID]", wallpaperId) ?: return@withContext
        val reportCompleted = report.replace(
                oldValue = "[GID]",
                newValue = Settings.Secure.getString(application.contentResolver, Settings.Secure.ANDROID_ID))
        sendReport(reportCompleted)
    }

    suspend fun downloadComplete(server: ServerModel, wallpaperId: String) = withContext(Dispatchers.IO) {
        val report = server.reportDownload?.replace("[ID]", wallpaperId) ?: return@withContext
        val reportCompleted = report.replace(
                oldValue = "[GID]",
                newValue = Settings.Secure.getString(application.contentResolver, Settings.Secure.ANDROID_ID))
        sendReport(reportCompleted)
    }

    suspend fun setInstantWallpaper(server: ServerModel, wallpaperId: String) = withContext(Dispatchers.IO) {
        val report = server.reportWallpaperSet?.replace("[ID]", wallpaperId) ?: return@withContext
        val reportCompleted = report.replace(
                oldValue = "[GID]",
                newValue = Settings.Secure.getString(application.contentResolver, Settings.Secure.ANDROID_ID))
        sendReport(reportCompleted)
    }

    /**
     * The like flag goes in through Boolean.toString, so "[LUBI]" becomes "true" or "false".
     * "[ID_APP]" comes from the id_app string resource.
     */
    suspend fun onLikeClicked(server: ServerModel, wallpaperId: String, like: Boolean) = withContext(Dispatchers.IO) {
        val report = server.reportLike?.replace("[ID]", wallpaperId) ?: return@withContext
        val reportCompleted = report
                .replace(oldValue = "[ID_APP]", newValue = application.getString(R.string.id_app))
                .replace(
                        oldValue = "[GID]",
                        newValue = Settings.Secure.getString(application.contentResolver, Settings.Secure.ANDROID_ID))
                .replace(oldValue = "[LUBI]", newValue = like.toString())
        sendReport(reportCompleted)
    }

    /**
     * execute() blocks until the response arrives, which is why callers reach this from
     * Dispatchers.IO. Failures are only logged and never rethrown, so a malformed URL or network
     * error never reaches the caller.
     */
    internal fun sendReport(url: String) {
        try {
            val request = Request.Builder()
                    .url(url).build()

            Timber.d("Sending get method at ${request.url}")
            // use closes the response on both branches.
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful)
                    Timber.e("Failed ${response.code} ${response.message}")
                else
                    Timber.d("Successfully reported")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
