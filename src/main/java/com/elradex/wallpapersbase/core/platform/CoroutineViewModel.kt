/*
 * Lets view models launch coroutines on the main dispatcher, each a child of one parent job.
 */
package com.elradex.wallpapersbase.core.platform

import androidx.lifecycle.ViewModel
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

abstract class CoroutineViewModel : ViewModel(), CoroutineScope {
    private val parentJob = Job()

    override val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main

    override fun onCleared() {
        super.onCleared()
        // Cancels every coroutine started in this scope once the view model is cleared.
        parentJob.cancel()
    }
}
