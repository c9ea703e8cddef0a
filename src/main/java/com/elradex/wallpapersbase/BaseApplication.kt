/*
 * Abstract application class that sets up logging, image loading, ads and preferences, then starts
 * Koin with the flavor's modules plus one shared module. The shared module builds a single
 * OkHttpClient and passes it to HttpClient, wires networking and preferences into the server
 * repository and its use cases, and creates view models on request. Subclasses choose the
 * ServerModel type and supply flavorModules. Koin starts last in onCreate, so injection works only
 * after the libraries above are initialized.
 */
package com.elradex.wallpapersbase

import androidx.multidex.MultiDexApplication
import com.chibatching.kotpref.Kotpref
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.android.gms.ads.MobileAds
import com.google.gson.GsonBuilder
import com.elradex.wallpapersbase.core.platform.AppContextProvider
import com.elradex.wallpapersbase.core.platform.NetworkHandler
import com.elradex.wallpapersbase.core.platform.UserPreferences
import com.elradex.wallpapersbase.features.download.DownloadViewModel
import com.elradex.wallpapersbase.features.exitmessage.ExitMessageViewModel
import com.elradex.wallpapersbase.features.exitmessage.GetExitMessages
import com.elradex.wallpapersbase.features.ping.GetFastestServer
import com.elradex.wallpapersbase.features.ping.GetServerStats
import com.elradex.wallpapersbase.features.ping.PingProcessor
import com.elradex.wallpapersbase.features.serverdata.GetServerData
import com.elradex.wallpapersbase.features.serverdata.ServerRepository
import com.elradex.wallpapersbase.models.Server
import okhttp3.OkHttpClient
import org.koin.android.ext.android.startKoin
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinContext
import org.koin.dsl.context.ModuleDefinition
import org.koin.dsl.module.module
import timber.log.Timber

abstract class BaseApplication<out ServerModel : Server> : MultiDexApplication() {

    /**
     * Subclasses supply this to add their own bindings; startKoin receives it next to the shared
     * module.
     */
    abstract val flavorModules: (KoinContext) -> ModuleDefinition

    /**
     * Each single definition is created once and then shared, while each factory definition builds
     * a new instance on every get, so each view model request gets a fresh object.
     */
    private val androidContextModules = module {

        single {
            OkHttpClient.Builder().build()
        }

        single {
            GsonBuilder().create()
        }

        single {
            val client = get<OkHttpClient>()
            // Reuses the shared OkHttpClient and passes two server addresses read from string
            // resources.
            HttpClient(client, getString(R.string.serwer_1), getString(R.string.serwer_2))
        }

        single {
            Responder<ServerModel>(androidApplication(), get())
        }

        factory {
            DownloadViewModel<ServerModel>(androidApplication(), get())
        }


        single { NetworkHandler(androidContext()) }
        single { UserPreferences(androidContext()) }

        factory { PingProcessor(get(), get()) }

        single { AppContextProvider(androidContext()) }

        // Bound to the ServerRepository interface type, so a get() for that interface resolves to
        // the Network implementation.
        single<ServerRepository<ServerModel>> {
            ServerRepository.Network<ServerModel>(
                get(),
                get()
            )
        }

        factory { GetFastestServer<ServerModel>(get()) }
        factory { GetServerData<ServerModel>(get()) }
        factory { GetServerStats<ServerModel>(get()) }
        single { GetExitMessages(get()) }
        factory {
            ExitMessageViewModel(
                get(),
                get()
            )
        }
    }

    override fun onCreate() {
        super.onCreate()

        Timber.plant(CrashlyticsTree())
        Fresco.initialize(this)
        // The empty callback means nothing waits for ad initialization to complete.
        MobileAds.initialize(this) {}

        // Kotpref for saving preferences
        Kotpref.init(this)

        // Start Koin
        startKoin(this, listOf(flavorModules, androidContextModules))

    }
}
