/*
 * Stores favorite wallpaper ids in private SharedPreferences, each mapped to the time it was
 * added.
 */
package com.elradex.wallpapersbase

import android.content.Context
import android.content.SharedPreferences
import java.util.Date

class FavoriteManager(context: Context) {
    companion object {
        private const val PREFS_FAVORITE = "favoriteList"
    }

    private val pref: SharedPreferences = context.getSharedPreferences(PREFS_FAVORITE, Context.MODE_PRIVATE)
    /**
     * Ids come back newest first; for example, a added at 100 and b at 200 gives [b, a]. The cast
     * expects Long values, which add writes.
     */
    val all get() = pref.all
        ?.toList()
        ?.sortedByDescending { (_, value) -> (value) as Long }
        ?.map { item -> item.first }
        ?.toTypedArray() ?: emptyArray()


    fun toggle(wallpaperId: String) {
        if (isFavorite(wallpaperId)) remove(wallpaperId)
        else add(wallpaperId)
    }

    fun add(wallpaperId: String) {
        // Adding again overwrites the timestamp, which moves the id to the front.
        pref.edit().putLong(wallpaperId, Date().time).apply()
    }

    fun remove(wallpaperId: String) {
        pref.edit().remove(wallpaperId).apply()
    }

    fun isFavorite(wallpaperId: String) = pref.contains(wallpaperId)
}
