/*
 * Declares the contract for loading the initial server data and a network-backed implementation.
 * That implementation checks connectivity first and wraps the outcome in Either, with a Failure on
 * the left and the response on the right.
 */
package com.elradex.wallpapersbase.features.serverdata

import com.elradex.wallpapersbase.core.exception.Failure
import com.elradex.wallpapersbase.core.functional.Either
import com.elradex.wallpapersbase.core.platform.NetworkHandler
import com.elradex.wallpapersbase.models.InitialResponse
import com.elradex.wallpapersbase.models.Server

import java.io.IOException

interface ServerRepository<ServerModel : Server> {

    suspend fun initialData(): Either<Failure, InitialResponse<ServerModel>>

    class Network<ServerModel : Server> (
        private val networkHandler: NetworkHandler,
        private val service: ServerDataService<ServerModel>
    ) :
        ServerRepository<ServerModel> {

        override suspend fun initialData(): Either<Failure, InitialResponse<ServerModel>> {
            // When offline, the service is never called and the caller gets NetworkConnection.
            if (!networkHandler.isConnected) {
                return Either.Left(Failure.NetworkConnection())
            }
            return try {
                // getOrThrow turns a failed result into a thrown exception, so an IOException
                // failure reaches the catch below.
                val response = service.initialResponse().getOrThrow()
                Either.Right(response)

            } catch (exception: IOException) {
                Either.Left(Failure.ServerError(exception.message))
            }
        }
    }
}
