/*
 * Describes the shape of one server entry that InitialResponse decodes for its default server and
 * its server list. Each entry carries a base address, image and report endpoints, an exit-message
 * URL and a status URL, plus two integer settings.
 */
package com.elradex.wallpapersbase.models

import com.google.gson.annotations.SerializedName

/**
 * Abstract, so Gson must target a concrete subclass. Every property is mutable and optional: when
 * built from Kotlin, the strings default to null and lessThan and pingBias default to 0.
 */
abstract class Server(
        @SerializedName("adres") var address: String? = null,
        @SerializedName("images_big") var imagesBig: String? = null,
        @SerializedName("images_set_wallpapers") var imagesSetWallpaper: String? = null,
        @SerializedName("images_preview") var imagePreview: String? = null,
        @SerializedName("images_pobierz") var imagesDownload: String? = null,
        @SerializedName("img_share") var imageShare: String? = null,
        @SerializedName("zglos_lubi") var reportLike: String? = null,
        @SerializedName("zglos_pobierz") var reportDownload: String? = null,
        @SerializedName("zglos_ustaw_na_pulpit") var reportWallpaperSet: String? = null,
        @SerializedName("polecane_wyjdz") var exitMessageUrl: String? = null,
        @SerializedName("if_less_than") var lessThan: Int = 0,
        @SerializedName("ping_add") var pingBias: Int = 0,
        @SerializedName("server_status") var serverStatusUrl: String? = null)
