/*
 * Turns a server/count pair into a label such as "[Selected] host -> 42", marked only when its
 * address matches the stored server.
 */
package com.vellaza

import com.vellaza.models.EasyServer

class FavoritePromptLabel(private val server: EasyServer) : (Pair<EasyServer, Long>) -> CharSequence {
    /**
     * An unmatched pair still gets the leading space, giving " host -> 42".
     */
    override fun invoke(serverStat: Pair<EasyServer, Long>) = "${if (server.address == serverStat.first.address) "[Selected]" else ""} ${serverStat.first.address} -> ${serverStat.second}"
}
