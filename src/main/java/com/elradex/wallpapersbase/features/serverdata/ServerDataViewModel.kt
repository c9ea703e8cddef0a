/*
 * Fetches the initial server data as soon as the view model is built and publishes the outcome
 * through read-only LiveData views of private mutable fields. A successful response sets the
 * config and default server, then starts two requests over the returned server list: one for
 * per-server stats and one for the fastest server. A fastest-server result replaces the default in
 * `server`. Each stage reports its failure to its own LiveData, so a failed follow-up request
 * never clears the config or server already published.
 */
package com.elradex.wallpapersbase.features.serverdata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.elradex.wallpapersbase.Config
import com.elradex.wallpapersbase.core.exception.Failure
import com.elradex.wallpapersbase.core.interactor.UseCase.None
import com.elradex.wallpapersbase.core.platform.CoroutineViewModel
import com.elradex.wallpapersbase.features.ping.GetFastestServer
import com.elradex.wallpapersbase.features.ping.GetServerStats
import com.elradex.wallpapersbase.models.InitialResponse
import com.elradex.wallpapersbase.models.Server

import timber.log.Timber

open class ServerDataViewModel<ServerModel : Server>(
    private val getServerData: GetServerData<ServerModel>,
    private val getFastestServer: GetFastestServer<ServerModel>,
    private val getServerStats: GetServerStats<ServerModel>
) : CoroutineViewModel() {
    private val _isLoadingInitialResponse = MutableLiveData(false)
    val isLoadingInitialResponse: LiveData<Boolean> = _isLoadingInitialResponse

    private val _server = MutableLiveData<ServerModel>()
    val server: LiveData<ServerModel> = _server

    private val _config = MutableLiveData<Config<ServerModel>>()
    val config: LiveData<Config<ServerModel>> = _config

    private val _failure = MutableLiveData<Failure>()
    var failure: LiveData<Failure> = _failure

    private val _fastestServerFailure = MutableLiveData<Failure>()
    var fastestServerFailure: LiveData<Failure> = _fastestServerFailure

    /**
     * Each pair holds a server and the Long that GetServerStats returns for it, in the order that
     * use case gives.
     */
    private val _serverStats = MutableLiveData<List<Pair<ServerModel, Long>>>()
    var serverStats: LiveData<List<Pair<ServerModel, Long>>> = _serverStats
    private val _serverStatsFailure = MutableLiveData<Failure>()
    var serverStatsFailure: LiveData<Failure> = _serverStatsFailure

    init {
        // This runs after the field initializers above it, so the LiveData fields already exist
        // when the request starts; moving this block above them would leave them null here.
        initialRequest()
    }

    /**
     * Public, so a screen can call it again to retry after `failure` is emitted.
     */
    fun initialRequest() {
        // postValue may be called from any thread and applies the value later on the main thread,
        // unlike the direct `.value` writes in the handlers.
        _isLoadingInitialResponse.postValue(true)
        getServerData.execute(this, None(), ::handleInitialResponse, ::handleInitialFailure)
    }

    private fun handleInitialResponse(initialResponse: InitialResponse<ServerModel>) {
        Timber.d("Handle initial response")
        _isLoadingInitialResponse.value = false
        _config.value = Config(initialResponse)
        // The default server is published at once, so observers have a server before the
        // fastest-server lookup finishes.
        _server.value = initialResponse.defaultServer

        // The stats and fastest-server requests both start here and run independently, and this
        // code does not fix which finishes first.
        getServerStats.execute(this, initialResponse.servers, onSuccess = { stats ->
            _serverStats.value = stats
        }, onFailure = {
            _serverStatsFailure.value = it
        })

        getFastestServer.execute(this, initialResponse.servers,
            onSuccess = { fastestServer ->
                _server.value = fastestServer
            },
            onFailure = {
                _fastestServerFailure.value = it
            })
    }

    /**
     * Clears the loading flag before reporting the failure, so observers of the flag never stay
     * stuck on true after an error.
     */
    private fun handleInitialFailure(failure: Failure) {
        _isLoadingInitialResponse.value = false
        _failure.value = failure
    }
}
