/*
 * Pages keyed by number; getPageFromNumber returns NEW for any number that matches no entry.
 */
package com.elradex.wallpapersbase

enum class Page(val page: Int) {
    NEW(0), TOP(1), FAVORITES(2);

    companion object {
        fun getPageFromNumber(number: Int) = values().firstOrNull { it.page == number } ?: NEW
    }
}
