/*
 * Implements WallpapersApi by forwarding to a Retrofit-generated proxy, which is created lazily on
 * the first call.
 */
package com.elradex.wallpapersbase.features.wallpapers

import retrofit2.Call
import retrofit2.Retrofit

class WallpapersService(retrofit: Retrofit) : WallpapersApi {

    private val wallpapersApi: WallpapersApi by lazy { retrofit.create(WallpapersApi::class.java) }

    override fun wallpapers(): Call<List<String>> = wallpapersApi.wallpapers()
}
