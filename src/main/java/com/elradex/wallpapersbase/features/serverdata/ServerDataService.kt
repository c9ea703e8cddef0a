/*
 * Fetches a named config file by racing two servers, then parses it; it also registers a device
 * push token with a GET request. initialResponse starts one retry loop per server on the IO
 * dispatcher. It takes the first successful HTTP response through select, cancels the other loop,
 * reads the body and hands it to the subclass's parseJson. registerDeviceToken is independent of
 * this and blocks the calling thread.
 */
package com.elradex.wallpapersbase.features.serverdata

import com.elradex.wallpapersbase.HttpClient
import com.elradex.wallpapersbase.core.exception.Failure
import com.elradex.wallpapersbase.core.platform.AppContextProvider
import com.elradex.wallpapersbase.models.InitialResponse
import com.elradex.wallpapersbase.models.Server

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.selects.select

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import okhttp3.Response

import timber.log.Timber

abstract class ServerDataService<ServerModel : Server>(
    internal val retrofit: HttpClient,
    val appContextProvider: AppContextProvider,
    val configFileName: String
) {

    /**
     * Called once with the full body text of the winning response; any Throwable it throws becomes
     * a JSONParseError failure instead of propagating.
     */
    abstract fun parseJson(json: String): InitialResponse<ServerModel>

    /**
     * Suspends until one server answers with a 2xx status; if neither ever does, it keeps retrying
     * until the caller's coroutine is cancelled.
     */
    suspend fun initialResponse(): Result<InitialResponse<ServerModel>> = coroutineScope {

        val mainDef = async(Dispatchers.IO) {
            while (isActive) {
                // The config file name is appended as a path segment, so a base URL ending in /api
                // is requested as /api/ followed by configFileName.
                val url = retrofit.firstUrl.toHttpUrl().newBuilder()
                    .addPathSegment(configFileName)
                    .build()
                Timber.d("Request init response from first url: $url")
                val mainRequest = Request.Builder().get().url(url).build()
                try {
                    val call = retrofit.firstClient.callFactory().newCall(mainRequest)
                    val response = call.execute()
                    if (response.isSuccessful) {
                        return@async Result.success(response)
                    }
                    // Non-2xx responses are closed before retrying so their connection is
                    // released; only a winning response stays open for reading.
                    response.close()
                } catch (e: Exception) {
                    Timber.e(e)
                }
                // Any failed attempt, by status or exception, waits one second, so each server is
                // polled about once per second.
                delay(1000)
            }
            // Reached only after the loop sees the coroutine is no longer active.
            Result.failure(Exception("Cancelled by other coroutine"))
        }

        // Mirror of the first loop against the second URL and client, so both servers race on
        // equal terms.
        val backupDef = async(Dispatchers.IO) {
            while (isActive) {
                val url = retrofit.secondUrl.toHttpUrl().newBuilder()
                    .addPathSegment(configFileName)
                    .build()
                Timber.d("Request init response from second url: $url")
                val backupRequest = Request.Builder().get().url(url).build()
                try {
                    val call = retrofit.secondClient.callFactory().newCall(backupRequest)
                    val response = call.execute()
                    if (response.isSuccessful) {
                        return@async Result.success(response)
                    }
                    response.close()
                } catch (e: Exception) {
                    Timber.e(e)
                }
                delay(1000)
            }
            Result.failure(Exception("Cancelled by other coroutine"))
        }

        // Whichever server answers first wins; the other request loop is cancelled
        val res = select<Result<Response>> {
            mainDef.onAwait { it }
            backupDef.onAwait { it }
        }

        // Cancellation is cooperative: a losing loop blocked inside execute finishes that call,
        // then stops at its next delay or isActive check.
        coroutineContext.cancelChildren()

        // Mapping gives a nested Result; getOrElse flattens it, so a parse error surfaces as
        // JSONParseError(message) and a failure from select passes through unchanged.
        res.map { response ->
            response.body!!.use {
                // use closes the body, and with it the winning response, once the text has been
                // read.
                val json = it.string()
                Timber.d("response json:\n $json")
                try {
                    Result.success(parseJson(json))
                } catch (e: Throwable) {
                    e.printStackTrace()
                    Result.failure(Failure.JSONParseError(e.message))
                }
            }
        }.getOrElse { Result.failure(it) }
    }

    /**
     * @param url - Full url for new register
     * @param applicationId - id aplikacji, z którą wiązana jest informacja jaka jest wersja aplikacji.
     * @param tokenFCM - unikalny token urządzenia
     * @param language - język urządzenia
     * @param time - jaka jest godzina urządzenia
     */
    @Throws(IOException::class)
    fun registerDeviceToken(
        url: String,
        applicationId: String,
        tokenFCM: String,
        language: String,
        time: String
    ): Response {
        // Besides the given arguments, the query carries the androidId from the context provider
        // and the fixed opcja value dodaj.
        val r = url.toHttpUrl().newBuilder()
            .addQueryParameter("application_id", applicationId)
            .addQueryParameter("android_id", appContextProvider.androidId)
            .addQueryParameter("token_fcm", tokenFCM)
            .addQueryParameter("jezyk", language)
            .addQueryParameter("godzina", time)
            .addQueryParameter("opcja", "dodaj")
            .build()
        Timber.d("registerDeviceToken: $r")
        return Request.Builder().get().url(r).build().let {
            // Uses okHttpClient rather than either race client. The response is returned unchecked
            // and unclosed, so the caller must check its status and close it.
            retrofit.okHttpClient.newCall(it).execute()
        }
    }
}
