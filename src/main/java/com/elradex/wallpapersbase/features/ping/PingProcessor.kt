/*
 * Measures a server's response time by timing a GET to its serverStatusUrl, which must return a
 * successful response whose body is exactly ok. pingServer checks connectivity first, bounds the
 * measurement with a coroutine timeout and caps the result at MAX_PING. It wraps any failure in
 * PingException.
 */
package com.elradex.wallpapersbase.features.ping

import com.elradex.wallpapersbase.core.exception.NetworkConnectionException
import com.elradex.wallpapersbase.core.exception.PingException
import com.elradex.wallpapersbase.core.platform.NetworkHandler
import com.elradex.wallpapersbase.models.Server
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber
import java.io.IOException

class PingProcessor(
    private val networkHandler: NetworkHandler,
    private val client: OkHttpClient
) {
    companion object {
        private const val MAX_PING = 2000L
    }

    @Throws(PingException::class, NetworkConnectionException::class)
    public suspend fun pingServer(serverModel: Server): Long {
        if (networkHandler.isConnected.not()) {
            Timber.e("No internet connection")
            throw NetworkConnectionException()
        }
        return try {
            // A timeout yields null, which becomes MAX_PING, so a server slower than 2000 ms
            // reports 2000 instead of failing. minOf also caps any measured value above 2000.
            withTimeoutOrNull(MAX_PING) {
                val pingUrl =
                    serverModel.serverStatusUrl ?: throw Exception("serverStatusUrl for server $serverModel is null")
                ping(pingUrl)
            }.let { minOf(it ?: MAX_PING, MAX_PING) }
                .also { Timber.d("${serverModel.address} respond with ping: $it") }

        } catch (ex: Throwable) {
            // This covers the null-URL exception and ping's own failures, which are rethrown as a
            // PingException carrying only the message.
            Timber.e(ex, "Ping failed with reason ${ex.message}")
            throw PingException(ex.message)
        }
    }

    @Throws(IOException::class, InterruptedException::class, PingException::class)
    private fun ping(serverStatusUrl: String): Long {

        fun isHealthy(serverStatusJson: String): Boolean {
            return serverStatusJson == "ok"
        }

        val request = Request.Builder().url(serverStatusUrl).build()
        Timber.d("Sending get method at ${request.url}")
        // The elapsed time spans the request, the response and the body read, because after is
        // taken only once use has closed the response.
        val before = System.currentTimeMillis()
        client.newCall(request).execute().use { response ->
            if (response.isSuccessful.not()) {
                throw PingException("Failed to fetch status")
            }
            val status = response.body?.string() ?: throw PingException("body is null")

            if (!isHealthy(status)) {
                throw PingException("Server is not health")
            }
        }
        val after = System.currentTimeMillis()
        return after - before
    }
}
