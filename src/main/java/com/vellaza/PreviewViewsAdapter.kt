/*
 * RecyclerView adapter that shows one page per wallpaper id. It inflates a layout whose root must
 * be a SimpleDraweeView, and it binds each id through PreviewViewHolder, which also receives the
 * server data view model.
 */
package com.vellaza

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vellaza.models.EasyServer
import com.facebook.drawee.view.SimpleDraweeView
import com.elradex.wallpapersbase.features.serverdata.ServerDataViewModel

internal class PreviewViewsAdapter(
    private val wallpapers: List<String>,
    private val serverDataViewModel: ServerDataViewModel<EasyServer>
) : RecyclerView.Adapter<PreviewViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreviewViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.wallpaper_page_fragment, parent, false)
        // The empty listener makes the page clickable, so it consumes taps.
        view.setOnClickListener { }
        // The cast requires the layout root to be a SimpleDraweeView.
        return PreviewViewHolder(view as SimpleDraweeView, serverDataViewModel)
    }

    override fun getItemCount() = wallpapers.size

    fun getId(position: Int): String {
        // Out of range returns ""; for example, with 3 ids, position 3 gives "".
        return if (wallpapers.isNotEmpty() && position < wallpapers.size) wallpapers[position] else ""
    }

    override fun onBindViewHolder(holder: PreviewViewHolder, position: Int) {
        holder.bind(wallpapers[position])
    }
}
