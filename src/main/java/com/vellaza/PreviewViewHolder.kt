/*
 * Holds one SimpleDraweeView in a RecyclerView list of previews. Bind loads the item through
 * Fresco, using the server's large-image template with the item in place of "[ID]". getBitmap
 * captures what the view currently draws. Nothing loads while the view model has no server or no
 * template.
 */
package com.vellaza

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.recyclerview.widget.RecyclerView
import com.vellaza.models.EasyServer
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.elradex.wallpapersbase.features.serverdata.ServerDataViewModel

class PreviewViewHolder(val view: SimpleDraweeView, private val serverDataViewModel: ServerDataViewModel<EasyServer>) : RecyclerView.ViewHolder(view) {

    internal fun bind(item: String) {
        setPreview(item)
    }

    private fun setPreview(item: String) {
        serverDataViewModel.server.value?.imagesBig?.let { url ->
            val imgUri = url.replace("[ID]", item)
            val controller = Fresco.newDraweeControllerBuilder()
                    .setUri(imgUri)
                    .setOldController(view.controller)
                    .build()
            view.controller = controller
        }

    }

    fun getBitmap(): Bitmap {
        // Captures at the view's current size, so the view must already be laid out with nonzero
        // width and height.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }
}
