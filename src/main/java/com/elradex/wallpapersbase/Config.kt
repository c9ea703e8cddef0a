/*
 * Wraps an InitialResponse into ad, list and feature settings, with defaults for missing fields.
 * In debug mode, fixed values replace the ad frequency, preload times, limiter and ad pattern.
 */
package com.elradex.wallpapersbase

import com.elradex.wallpapersbase.core.types.Millisecond
import com.elradex.wallpapersbase.core.types.Second
import com.elradex.wallpapersbase.models.InitialResponse
import com.elradex.wallpapersbase.models.Server
import kotlin.Pair

class Config<ServerModel : Server>(
    data: InitialResponse<ServerModel>,
    debug: Boolean = false
) {
    val fullAdFrequency: Int = if (debug) 5 else data.fullAdFrequency
    /**
     * A missing ad-timing value becomes Constants.NONE, as do the three fields below.
     */
    val fullAdAfterSettingWallpaper: String = data.fullAdAfterSettingWallpaper ?: Constants.NONE
    val fullAdAfterDownload: String = data.fullAdAfterDownload ?: Constants.NONE
    val fullAdAfterShare: String = data.fullAdAfterShare ?: Constants.NONE
    val fullAdAfterMore: String = data.fullAdAfterMore ?: Constants.NONE
    val shareText: String = data.shareText ?: ""
    val blockAndRedirectPackageName: String = data.blockAndRedirectPackageName ?: ""
    /**
     * Splits on commas; "a,b" gives ["a", "b"], and an empty string gives one empty element.
     */
    val listNew = data.listNew.split(",")
    val listTop = data.listTop.split(",")
    /**
     * A missing preload time becomes 0 ms outside debug mode.
     */
    val fullAdPreLoadTimeOnSwipe = Millisecond(if (debug) 2000L else data.fullAdPreLoadTime ?: 0)
    val fullAdPreloadTimeOnAction = Millisecond(if (debug) 2000L else data.fullAdPreloadTimeOnAction)
    val fullAdGlobalLimiter: Second = Second(if (debug) 2 else data.fullAdGlobalLimiterSeconds)
    /**
     * The debug pattern "10101" makes AdBlockerStack alternate show and skip, starting with show.
     */
    val fullAdConfiguration = if (debug) "10101" else data.fullAdConfiguration
    val serverStats = listOf<Pair<ServerModel, Long>>()
    val enableAdsOnBottom = data.enableAdsOnBottom ?: false
    val enableDownloadButton = data.enableDownloadButton
    val enableAdsOnTopOfActions = data.enableAdsOnTopOfActions ?: false
    val enableFullscreenAdOnSet = data.enableFullscreenAdOnSet ?: false

}
