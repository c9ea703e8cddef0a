/*
 * Builds the exit-message URL by filling placeholder tokens and runs GetExitMessages with this
 * view model as the scope. A fetched array is published through exitMessages, and a failure is
 * only logged.
 */
package com.elradex.wallpapersbase.features.exitmessage

import androidx.lifecycle.MutableLiveData
import com.elradex.wallpapersbase.core.platform.CoroutineViewModel
import com.elradex.wallpapersbase.core.platform.UserPreferences
import com.elradex.wallpapersbase.models.ExitMessage
import timber.log.Timber
import java.util.Locale

class ExitMessageViewModel(
    private val getExitMessages: GetExitMessages,
    private val userPreferences: UserPreferences
) : CoroutineViewModel() {
    val exitMessages = MutableLiveData<Array<ExitMessage>>()

    fun requestExitMessages(exitMessageUrl: String, appId: String, gid: String) {
        // Each token is replaced wherever it occurs, and a token missing from the template leaves
        // the URL unchanged. [LANG] takes the device's country code, not its language, and the
        // enter count comes from user preferences.
        val url = exitMessageUrl
            .replace("[ID_APP]", appId)
            .replace("[LANG]", Locale.getDefault().country)
            .replace("[LICZNIK]", userPreferences.enterCount.toString())
            .replace("[GID]", gid)
        getExitMessages.execute(
            this,
            url,
            { exitMessages.value = it },
            { Timber.e("Could not fetch exit messages") })
    }
}
