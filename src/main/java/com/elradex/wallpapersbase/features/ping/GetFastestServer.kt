/*
 * Pings servers in list order and picks one. The first server whose biased ping is below its
 * lessThan threshold wins at once; otherwise the lowest biased ping among servers that answered
 * wins. A server whose ping throws is logged and skipped.
 */
package com.elradex.wallpapersbase.features.ping

import com.elradex.wallpapersbase.core.exception.Failure
import com.elradex.wallpapersbase.core.functional.Either
import com.elradex.wallpapersbase.core.interactor.UseCase
import com.elradex.wallpapersbase.models.Server
import timber.log.Timber

class GetFastestServer<ServerModel : Server>(
    private val pingProcessor: PingProcessor
) : UseCase<ServerModel, List<ServerModel>>() {

    public override suspend fun run(params: List<ServerModel>): Either<Failure, ServerModel> {
        params.forEach { Timber.tag("GetFastestServer").d("%s %s %d %d", it.address, it.serverStatusUrl, it.pingBias, it.lessThan) }
        var bestPing: Pair<Long, ServerModel>? = null
        for (serverModel in params) {
            try {
                val ping = pingProcessor.pingServer(serverModel)
                // The biased time is the ping plus pingBias. For example, a ping of 300 with a
                // bias of 50 gives 350, and with lessThan 400 that server is taken without pinging
                // later entries.
                val timeWithBias = ping + serverModel.pingBias to serverModel
                if (serverModel.lessThan > timeWithBias.first) {
                    // Fast enough: take this server and stop pinging the rest
                    println("skipped others")
                    bestPing = timeWithBias
                    break
                } else {
                    if (bestPing == null || timeWithBias.first < bestPing.first) {
                        bestPing = timeWithBias
                    }
                }
            } catch (e: Throwable) {
                Timber.d(e, "Could not ping server ${serverModel.address}")
            }
        }
        // bestPing is null only when params is empty or every ping threw.
        return if (bestPing == null) Either.Left(Failure.PingError("Could not ping any server"))
        else Either.Right(bestPing.second)
    }
}
