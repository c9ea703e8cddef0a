package com.elradex.wallpapersbase.core.exception

/**
 * A failure is both returned in Either.Left and thrown inside Result, so it is a Throwable.
 */
sealed class Failure(val reason: String? = null) : Exception(reason) {
    class NetworkConnection : Failure()
    class ServerError(reason: String? = null) : Failure(reason)
    class DownloadError(reason: String? = null) : Failure(reason)
    class PingError(reason: String?) : Failure(reason)
    class JSONParseError(reason: String?) : Failure(reason)
}
