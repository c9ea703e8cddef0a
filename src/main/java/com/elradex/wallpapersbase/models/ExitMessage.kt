/*
 * Gson model pairing an image string with an address read from the JSON key adres.
 */
package com.elradex.wallpapersbase.models

import com.google.gson.annotations.SerializedName

data class ExitMessage(
        val img: String,
        @SerializedName("adres")
        val address: String)
