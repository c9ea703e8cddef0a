/*
 * Use case with no parameters that fetches the wallpaper list by delegating straight to the
 * repository.
 */
package com.elradex.wallpapersbase.features.wallpapers

import com.elradex.wallpapersbase.core.exception.Failure
import com.elradex.wallpapersbase.core.functional.Either
import com.elradex.wallpapersbase.core.interactor.UseCase

class GetWallpapers(private val wallpapersRepository: WallpapersRepository) : UseCase<List<String>, UseCase.None>() {
    /**
     * Returns the repository's Either unchanged; any mapping of errors to Failure happens in the
     * repository.
     */
    override suspend fun run(params: None): Either<Failure, List<String>> = wallpapersRepository.wallpapers()
}
