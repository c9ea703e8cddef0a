package com.elradex.wallpapersbase.core.extensions

import android.view.View

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.setVisibility(visible: Boolean) = if (visible) show() else hide()

/**
 * Fades the view in or out after delay ms; it is made visible as the fade-in starts.
 */
fun View.animateViewVisibility(visibility: Int, delay: Int) {
    animate().alpha(if (visibility == View.VISIBLE) 1f else 0f)
        .setStartDelay(delay.toLong())
        .withStartAction { if (visibility == View.VISIBLE) setVisibility(visibility) }
        .withEndAction { setVisibility(visibility) }
        .start()
}
