/*
 * Sets the lock screen wallpaper; on Android before 7.0 it passes 0 instead of FLAG_LOCK.
 */
package com.vellaza

import android.app.WallpaperManager
import android.os.Build
import android.view.View

suspend fun MainActivity.setLockScreenFromListener(view: View) =
    onSetScreenClick(view, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) WallpaperManager.FLAG_LOCK else 0)
