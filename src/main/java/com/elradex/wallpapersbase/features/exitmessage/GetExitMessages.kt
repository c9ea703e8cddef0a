/*
 * Fetches a JSON array of exit messages with a blocking GET on the HttpClient's OkHttp client and
 * parses it with Gson. A non-successful response or any thrown exception becomes
 * Failure.ServerError.
 */
package com.elradex.wallpapersbase.features.exitmessage

import com.google.gson.Gson
import com.elradex.wallpapersbase.HttpClient
import com.elradex.wallpapersbase.core.exception.Failure
import com.elradex.wallpapersbase.core.functional.Either
import com.elradex.wallpapersbase.core.interactor.UseCase
import com.elradex.wallpapersbase.models.ExitMessage
import okhttp3.Request

class GetExitMessages(private val retrofit: HttpClient) :
    UseCase<Array<ExitMessage>, String>() {

    public override suspend fun run(params: String): Either<Failure, Array<ExitMessage>> {
        val request = Request.Builder().get().url(params).build()
        try {
            val response = retrofit.okHttpClient.newCall(request).execute()
            // use closes the response on both return paths, and also when parsing throws, which
            // the outer catch then maps to ServerError.
            response.use {
                return if (response.isSuccessful) {
                    Either.Right(Gson().fromJson(response.body?.string(), Array<ExitMessage>::class.java))
                } else {
                    Either.Left(Failure.ServerError())
                }
            }
        } catch (e: Exception) {
            return Either.Left(Failure.ServerError())
        }


    }

}
