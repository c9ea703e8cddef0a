/*
 * Fetches the wallpaper list over the network and turns every outcome into an Either. Connectivity
 * is checked first, and the Retrofit call is executed synchronously only when connected.
 * Non-success responses and thrown exceptions both become a ServerError.
 */
package com.elradex.wallpapersbase.features.wallpapers

import com.elradex.wallpapersbase.core.exception.Failure
import com.elradex.wallpapersbase.core.functional.Either
import com.elradex.wallpapersbase.core.functional.Either.Left
import com.elradex.wallpapersbase.core.functional.Either.Right
import com.elradex.wallpapersbase.core.platform.NetworkHandler
import retrofit2.Call

interface WallpapersRepository {
    fun wallpapers(): Either<Failure, List<String>>

    class Network constructor(private val networkHandler: NetworkHandler, private val service: WallpapersService) : WallpapersRepository {
        override fun wallpapers(): Either<Failure, List<String>> {
            // Without a connection no request is made, and a NetworkConnection failure is returned
            // at once.
            return when (networkHandler.isConnected) {
                true -> request(service.wallpapers(), { it }, listOf())
                false -> Left(Failure.NetworkConnection())
            }
        }

        private fun <T, R> request(call: Call<T>, transform: (T) -> R, default: T): Either<Failure, R> {
            return try {
                val response = call.execute()
                when (response.isSuccessful) {
                    // A successful response with no body falls back to the default, so the caller
                    // gets an empty list rather than a failure.
                    true -> Right(transform((response.body() ?: default)))
                    false -> Left(Failure.ServerError())
                }
            } catch (exception: Throwable) {
                // Anything thrown by execute or transform is reported as a ServerError instead of
                // propagating.
                Left(Failure.ServerError())
            }
        }
    }
}
