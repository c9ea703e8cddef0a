/*
 * Shared constants: marker strings (NONE is the default for ad-timing settings), a notification
 * channel id, and the Pictures/Wallpapers save directory, created when the object is first loaded.
 */
package com.elradex.wallpapersbase

import android.os.Environment
import java.io.File

object Constants {
    val NONE = "brak"
    val PRE = "przed"
    val POST = "po"

    val WALLPAPER_DOWNLOADED_CHANNEL_ID = "wallpaperDownloadedChannel"
    val SAVE_WALLPAPERS_DIRECTORY =
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Wallpapers").also {
            it.mkdirs()
        }
}
