/*
 * Callback that shows the loading overlay before asking downloadViewModel.setAsImage to apply the
 * activity's currentId from the given server.
 */
package com.vellaza

import com.vellaza.models.EasyServer
import com.elradex.wallpapersbase.core.extensions.show

class SetWallpaperAsTask(private val activity : MainActivity, val server: EasyServer) : () -> Unit {
    override fun invoke(): Unit = activity.run {
        binding.layoutLoadingView.show()
        downloadViewModel.setAsImage(server, currentId)

    }
}
