/*
 * Callback contract that receives an integer index whenever a caller reports a change.
 */
package com.elradex.wallpapersbase

interface IndexChangeListener {
    fun onIndexChanged(index: Int)
}
