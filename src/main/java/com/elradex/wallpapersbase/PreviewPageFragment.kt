/*
 * Base for preview pages whose key arrives as a fragment argument. newInstance builds a subclass
 * reflectively and stores the key, and subclasses supply a view model and a bitmap.
 */
package com.elradex.wallpapersbase

import android.graphics.Bitmap
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.elradex.wallpapersbase.core.extensions.argsString
import com.elradex.wallpapersbase.features.serverdata.ServerDataViewModel

abstract class PreviewPageFragment : Fragment() {

    private val keyLazy by argsString(key = KEY)
    protected val key: String
        get() = keyLazy

    abstract val serverDataViewModel: ServerDataViewModel<*>

    abstract fun getBitmap(autoscale: Boolean): Bitmap

    companion object {
        val KEY = "key"
        fun <T : PreviewPageFragment> newInstance(clazz: Class<T>, key: String): T {
            // Class.newInstance needs an accessible no-argument constructor in the subclass, or it
            // throws.
            val fragment = clazz.newInstance()
            val args = Bundle()
            args.putString(KEY, key)
            fragment.arguments = args
            return fragment
        }
    }
}
