/*
 * Specializes ServerDataService for EasyServer: the config file name is built from the app id, and
 * the JSON is parsed with Gson into an InitialResponse of EasyServer.
 */
package com.vellaza.features.serverdata

import com.vellaza.models.EasyServer
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elradex.wallpapersbase.HttpClient
import com.elradex.wallpapersbase.core.platform.AppContextProvider
import com.elradex.wallpapersbase.features.serverdata.ServerDataService
import com.elradex.wallpapersbase.models.InitialResponse

class EasyServerDataService(
    retrofit: HttpClient,
    val gson: Gson,
    appContextProvider: AppContextProvider
) : ServerDataService<EasyServer>(
    retrofit = retrofit,
    appContextProvider = appContextProvider,
    configFileName = "connect_${appContextProvider.appId}.json"
) {
    override fun parseJson(json: String): InitialResponse<EasyServer> {
        // The anonymous TypeToken keeps the full generic type at runtime, so Gson builds
        // EasyServer objects instead of plain maps.
        return gson.fromJson(
            json,
            object : TypeToken<InitialResponse<EasyServer>>() {}.type
        )
    }
}
