/*
 * Declares one Retrofit Call whose response body is a list of strings.
 */
package com.elradex.wallpapersbase.features.wallpapers

import retrofit2.Call

interface WallpapersApi {
    fun wallpapers(): Call<List<String>>
}
