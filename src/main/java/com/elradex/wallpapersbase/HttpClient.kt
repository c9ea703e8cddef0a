/*
 * Builds two Retrofit instances once, at construction. Both decode JSON bodies with Gson and let
 * service methods return coroutine Deferred results. They differ only in base url.
 */
package com.elradex.wallpapersbase

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Holds two Retrofit clients built on the same OkHttpClient, one for each base url.
 */
class HttpClient(
        val okHttpClient: OkHttpClient,
        val firstUrl: String,
        val secondUrl: String
) {
    /**
     * Retrofit's baseUrl throws IllegalArgumentException if the url is malformed or does not end
     * in a slash, so a bad value fails when HttpClient is constructed.
     */
    val firstClient = Retrofit.Builder()
            .baseUrl(firstUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .build()

    val secondClient = Retrofit.Builder()
            .baseUrl(secondUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .build()
}
