/*
 * Pings every server in turn and returns those that answered, each paired with its ping plus
 * pingBias and sorted ascending by that time. A server whose ping throws is dropped from the
 * result.
 */
package com.elradex.wallpapersbase.features.ping

import com.elradex.wallpapersbase.core.exception.Failure
import com.elradex.wallpapersbase.core.functional.Either
import com.elradex.wallpapersbase.core.interactor.UseCase
import com.elradex.wallpapersbase.models.Server
import timber.log.Timber

class GetServerStats<ServerModel : Server>(
    private val pingProcessor: PingProcessor
) : UseCase<List<Pair<ServerModel, Long>>, List<ServerModel>>() {
    public override suspend fun run(params: List<ServerModel>): Either<Failure, List<Pair<ServerModel, Long>>> {
        val list = mutableListOf<Pair<ServerModel, Long>>()
        for (serverModel in params) {
            try {
                val ping = pingProcessor.pingServer(serverModel)
                list.add(serverModel to ping + serverModel.pingBias)
            } catch (e: Throwable) {
                Timber.d(e)
            }
        }

        // This is always Right, with an empty list when params is empty or no server answered.
        return Either.Right(list.sortedBy { it.second })
    }
}
