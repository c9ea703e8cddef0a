/*
 * Holds one wallpaper's id, three image URIs and favorite flag.
 */
package com.vellaza.models

import android.net.Uri

data class WallpaperItem(
    var id: String,
    val wallpaper: Uri,
    val preview: Uri,
    val thumbnail: Uri,
    var inFavorites: Boolean = false
)
