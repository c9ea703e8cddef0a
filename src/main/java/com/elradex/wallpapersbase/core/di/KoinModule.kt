/*
 * Builds the wallpapers feature's dependency graph for Koin. One shared Retrofit feeds the
 * service, which with the network handler backs the repository, then the use case, then the view
 * model.
 */
package com.elradex.wallpapersbase.core.di

import com.elradex.wallpapersbase.R
import com.elradex.wallpapersbase.core.platform.NetworkHandler
import com.elradex.wallpapersbase.core.platform.UserPreferences
import com.elradex.wallpapersbase.features.wallpapers.GetWallpapers
import com.elradex.wallpapersbase.features.wallpapers.WallpapersRepository
import com.elradex.wallpapersbase.features.wallpapers.WallpapersService
import com.elradex.wallpapersbase.features.wallpapers.WallpapersViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module.module
import retrofit2.Retrofit

val myModule = module {
    // The base URL is read from a string resource through androidContext(), so Koin must be
    // started with an Android context.
    single<Retrofit> { Retrofit.Builder().baseUrl(androidContext().getString(R.string.serwer_1)).build() }
    single<WallpapersService> { WallpapersService(retrofit = get()) }
    single {
        NetworkHandler(context = androidContext())
    }
    single {
        UserPreferences(context = androidContext())
    }
    // Declaring the supertype lets every get() asking for WallpapersRepository receive this
    // Network variant.
    single<WallpapersRepository> {
        WallpapersRepository.Network(
            networkHandler = get(),
            service = get()
        )
    }
    single { GetWallpapers(wallpapersRepository = get()) }
    // factory builds a new view model on each request, unlike the singletons above.
    factory {
        WallpapersViewModel(getWallpapers = get())
    }
}
