/*
 * Shows one wallpaper preview page. The inflated view must be a SimpleDraweeView, and Fresco loads
 * it from the server's large-image URL template with "[ID]" replaced by key. The page can also be
 * captured as a Bitmap. Server data comes from a view model shared with the hosting activity, so
 * an image is loaded only if that data is present when the view is created.
 */
package com.vellaza

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vellaza.models.EasyServer
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.elradex.wallpapersbase.PreviewPageFragment
import com.elradex.wallpapersbase.features.serverdata.ServerDataViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class PhotoPreviewPageFragment : PreviewPageFragment() {
    private var draweeView: SimpleDraweeView? = null
    private var imgUri: String? = null
    override val serverDataViewModel: ServerDataViewModel<EasyServer> by sharedViewModel()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.wallpaper_page_fragment, container, false)
        // The cast fails if the layout root is not a SimpleDraweeView; it must happen before
        // setPreview, which dereferences draweeView.
        draweeView = view as SimpleDraweeView
        setPreview()
        return view
    }

    override fun getBitmap(autoscale: Boolean): Bitmap {
        // Throws if called before onCreateView; a view not yet laid out has zero width or height,
        // which createBitmap rejects.
        val bitmap = Bitmap.createBitmap(draweeView!!.width, draweeView!!.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        draweeView!!.draw(canvas)
        return bitmap
    }

    private fun setPreview() {
        serverDataViewModel.server.value?.imagesBig?.let { url ->
            imgUri = url.replace("[ID]", key)

            // Passing the old controller lets Fresco reuse it rather than discard it.
            val controller = Fresco.newDraweeControllerBuilder()
                    .setUri(imgUri)
                    .setOldController(draweeView!!.controller)
                    .build()
            draweeView!!.controller = controller
        }

    }

}
