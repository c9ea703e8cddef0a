/*
 * Use case that ignores its empty parameter and returns whatever the server repository's
 * initial-data call yields, typed to the caller's server model.
 */
package com.elradex.wallpapersbase.features.serverdata

import com.elradex.wallpapersbase.core.interactor.UseCase
import com.elradex.wallpapersbase.core.interactor.UseCase.None
import com.elradex.wallpapersbase.models.InitialResponse
import com.elradex.wallpapersbase.models.Server

class GetServerData<ServerModel : Server>(private val serverRepository: ServerRepository<ServerModel>) : UseCase<InitialResponse<ServerModel>, None>() {

    override suspend fun run(params: None) = serverRepository.initialData()

}
