/*
 * Resizes a bitmap off the calling thread and installs it as the wallpaper on the screen chosen by
 * which. It then either shows a full-screen ad, with the success animation running once the ad
 * closes, or plays the animation at once. An IOException is logged, shown in a toast and ends the
 * loading state. After success or an IOException, responder.setInstantWallpaper records the server
 * and currentId; other exceptions skip that step.
 */
package com.vellaza

import android.app.WallpaperManager
import android.graphics.Bitmap
import android.os.Build
import android.widget.Toast

import com.vellaza.models.EasyServer
import com.elradex.wallpapersbase.Config
import com.elradex.wallpapersbase.Constants

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import timber.log.Timber

suspend fun MainActivity.setScreenTask(
    which: Int,
    remoteConfig: Config<EasyServer>,
    server: EasyServer,
    bitmapOriginal: Bitmap
) {
    try {
        // The resize runs on Dispatchers.Default so the CPU-heavy work leaves the caller's thread
        // free.
        val scaleBitmap = withContext(Dispatchers.Default) { resizeImageForImageView(bitmapOriginal) }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //Choosing the target screen needs Android 7.0 +
            WallpaperManager.getInstance(this@setScreenTask).setBitmap(scaleBitmap, null, true, which)
        } else {
            WallpaperManager.getInstance(this@setScreenTask).setBitmap(scaleBitmap)
        }
        // The ad is shown only when fullAdAfterSettingWallpaper contains Constants.POST.
        if (remoteConfig.fullAdAfterSettingWallpaper.contains(Constants.POST)) {
            showAd(
                remoteConfig,
                onAdClosedOneShot = { animateWallpaperSet() },
                requiresIntroduction = true,
                introductionTime = remoteConfig.fullAdPreloadTimeOnAction
            )
        } else {
            animateWallpaperSet()
        }
    } catch (e: IOException) {
        Timber.e(e)
        Toast.makeText(this@setScreenTask, "Error: ${e.message}", Toast.LENGTH_LONG).show()
        e.printStackTrace()
        cancelLoadingWallpaper()

    }
    responder.setInstantWallpaper(server, currentId)

}
