@file:JvmName("UtilsKt")

package com.elradex.wallpapersbase

import android.content.Context
import android.widget.Toast
import androidx.annotation.UiThread

/**
 * Must be called on the main thread.
 */
@UiThread
fun Context.toast(msg: CharSequence)
        = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

/**
 * The Int overloads take a string resource id, not text.
 */
@UiThread
fun Context.toast(msg: Int)
        = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

@UiThread
fun Context.longToast(msg: String)
        = Toast.makeText(this, msg, Toast.LENGTH_LONG).show()

@UiThread
fun Context.longToast(msg: Int)
        = Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
