package com.vellaza

import com.vellaza.models.EasyServer

class FavoritePromptLabel(private val server: EasyServer) : (Pair<EasyServer, Long>) -> CharSequence {
    /**
     * Gives e.g. "[Selected] <address> -> 3". Entries that do not match start with a space.
     */
    override fun invoke(favorites: Pair<EasyServer, Long>) = "${if (server.address == favorites.first.address) "[Selected]" else ""} ${favorites.first.address} -> ${favorites.second}"
}
