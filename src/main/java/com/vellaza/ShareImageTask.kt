/*
 * No-argument callback that forwards the server and the activity's currentId to
 * downloadViewModel.shareImage.
 */
package com.vellaza

import com.vellaza.models.EasyServer

class ShareImageTask(private val activity : MainActivity, val server: EasyServer) : () -> Unit {
    override fun invoke(): Unit = activity.run { downloadViewModel.shareImage(server, currentId) }
}
