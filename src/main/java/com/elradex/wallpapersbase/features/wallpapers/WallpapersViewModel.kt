/*
 * Holds the wallpaper list for the UI and loads it through the GetWallpapers use case, passing
 * this view model along. The result lands in one of two LiveData fields: the list on success, or
 * the Failure otherwise.
 */
package com.elradex.wallpapersbase.features.wallpapers

import androidx.lifecycle.MutableLiveData
import com.elradex.wallpapersbase.core.exception.Failure
import com.elradex.wallpapersbase.core.interactor.UseCase
import com.elradex.wallpapersbase.core.platform.CoroutineViewModel

class WallpapersViewModel(private val getWallpapers: GetWallpapers) : CoroutineViewModel() {

    var wallpapers: MutableLiveData<List<String>> = MutableLiveData()
    private var failure: MutableLiveData<Failure> = MutableLiveData()


    fun loadWallpapers() {
        getWallpapers.execute(this, UseCase.None(), ::handleWallpapers, ::handleFailure)
    }

    private fun handleWallpapers(wallpapers: List<String>) {
        // LiveData.value may only be set on the main thread, so execute must invoke these
        // callbacks there.
        this.wallpapers.value = wallpapers
    }

    fun handleFailure(failure: Failure) {
        this.failure.value = failure
    }
}
