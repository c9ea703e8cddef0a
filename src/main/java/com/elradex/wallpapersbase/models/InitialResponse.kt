/*
 * Holds the startup configuration decoded with Gson, each property bound to its JSON key by
 * @SerializedName. It covers full-screen ad counts, timings and toggles, share text, display
 * flags, a package name for blocking and redirecting, list endpoints and the server entries. The
 * type parameter lets callers decode servers into their own Server subclass.
 */
package com.elradex.wallpapersbase.models

import com.google.gson.annotations.SerializedName

/**
 * ServerModel is bounded by Server, so defaultServer and every element of servers share one
 * concrete type. Gson needs that type at runtime, for example through a TypeToken, because generic
 * arguments are erased. Only fullAdFrequency and fullAdPreloadTimeOnAction are var and can change
 * after decoding; the rest are read-only.
 */
data class InitialResponse<ServerModel : Server>(
        @SerializedName("reklama_full_ilosc") var fullAdFrequency: Int,
        @SerializedName("reklama_full_loading_ms") var fullAdPreloadTimeOnAction: Long,
        @SerializedName("reklama_full_ustaw") val fullAdAfterSettingWallpaper: String,
        @SerializedName("reklama_full_opcja_przerwa_sekund") val fullAdGlobalLimiterSeconds: Long,
        @SerializedName("reklama_full_opcja_pokaz") val fullAdConfiguration: String = "00",
        @SerializedName("reklama_full_lista_loading_ms") val fullAdPreLoadTime: Long?,
        @SerializedName("reklama_full_share") val fullAdAfterShare: String,
        @SerializedName("reklama_full_wiecej") val fullAdAfterMore: String?,
        @SerializedName("reklama_full_pobierz") val fullAdAfterDownload: String,
        @SerializedName("udostepnij_tresc") val shareText: String?,
        @SerializedName("reklama_full_set_glowny") val enableFullscreenAdOnSet: Boolean?,
        @SerializedName("reklama_dol") val enableAdsOnBottom: Boolean?,
        @SerializedName("reklama_nad_guziki") val enableAdsOnTopOfActions: Boolean?,
        @SerializedName("guzik_pobierz") val enableDownloadButton: Boolean = true,
        @SerializedName("blokuj_i_przekieruj") val blockAndRedirectPackageName: String,
        @SerializedName("default_server") val defaultServer: ServerModel,
        @SerializedName("serwery") val servers: List<ServerModel>,
        @SerializedName("new") val listNew: String,
        @SerializedName("top") val listTop: String
)
