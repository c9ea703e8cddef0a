/*
 * Builds an ad request, rescales a drawable to the screen height, and adds Context extensions that
 * show short or long toasts from text or string resource ids.
 */
package com.elradex.wallpapersbase

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.widget.Toast
import androidx.annotation.UiThread
import androidx.core.graphics.drawable.toBitmap
import com.google.android.gms.ads.AdRequest

object Utils {

    fun createAdRequest(context: Context): AdRequest {
        return AdRequest.Builder().build()
    }

    /**
     * Scales to the display height and keeps the aspect ratio. A 1000x2000 drawable on a
     * 1000-pixel-high screen gives ratio 2.0 and a 500x1000 result. A non-positive screen height
     * falls back to the drawable's own height, so the ratio is 1.
     */
    fun resizeDrawableToBitmap(drawable: Drawable, metrics: DisplayMetrics): Bitmap? {
        val height = if (metrics.heightPixels > 0) metrics.heightPixels else drawable.intrinsicHeight
        val width = drawable.intrinsicWidth
        val ratio = drawable.intrinsicHeight.toDouble() / height

        val bitmap = drawable.toBitmap(width, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        return if (bitmap.isRecycled) null
        else Bitmap.createScaledBitmap(bitmap,
                (width / ratio).toInt(),
                height,
                false)
    }

}

@UiThread
fun Context.toast(msg: CharSequence)
        = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

@UiThread
fun Context.toast(msg: Int)
        = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

@UiThread
fun Context.longToast(msg: String)
        = Toast.makeText(this, msg, Toast.LENGTH_LONG).show()

@UiThread
fun Context.longToast(msg: Int)
        = Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
