/*
 * Glide target that turns an image load into a suspended coroutine result. A loaded bitmap resumes
 * the continuation, and a failure cancels it with a message naming path.
 */
package com.vellaza

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import kotlinx.coroutines.CancellableContinuation

class WallpaperTarget(val continuation: CancellableContinuation<Bitmap>, val path: Uri) : CustomTarget<Bitmap>() {
    override fun onLoadCleared(placeholder: Drawable?) {   }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        continuation.cancel(Throwable("Could not load wallpaper $path"))
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // If the coroutine was already cancelled, the bitmap is dropped and IgnoreThrowable
        // swallows the cause.
        continuation.resume(resource, IgnoreThrowable)
    }

}
