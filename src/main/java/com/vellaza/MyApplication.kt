/*
 * Application subclass for the EasyServer flavor that adds Koin bindings to its base class and
 * runs startup setup. The module shares one server data service and one favorites manager, and
 * builds a new view model from three use cases resolved from the graph each time one is requested.
 * On start it runs the base setup, registers the notification channel and sets ad test devices. It
 * then fetches the Firebase installation id asynchronously and sends it for registration along
 * with a push string resource.
 */
package com.vellaza

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import com.vellaza.features.serverdata.EasyServerDataService
import com.vellaza.models.EasyServer
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.tasks.Task
import com.google.firebase.installations.FirebaseInstallations
import com.elradex.wallpapersbase.BaseApplication
import com.elradex.wallpapersbase.FavoriteManager
import com.elradex.wallpapersbase.NotificationFirebaseMessagingService
import com.elradex.wallpapersbase.features.ping.GetFastestServer
import com.elradex.wallpapersbase.features.ping.GetServerStats
import com.elradex.wallpapersbase.features.serverdata.GetServerData
import com.elradex.wallpapersbase.features.serverdata.ServerDataService
import com.elradex.wallpapersbase.features.serverdata.ServerDataViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinContext
import org.koin.dsl.context.ModuleDefinition
import org.koin.dsl.module.module
import timber.log.Timber

class MyApplication : BaseApplication<EasyServer>() {
    override val flavorModules: KoinContext.() -> ModuleDefinition = module {
        // Each get() for EasyServerDataService resolves by type from the graph, so every parameter
        // type needs a binding or resolution fails when the service is first requested.
        single<ServerDataService<EasyServer>> {
            EasyServerDataService(
                get(),
                get(),
                get()
            )
        }
        single { FavoriteManager(androidContext()) }

        // A factory returns a new ServerDataViewModel on every request, unlike the single bindings
        // above, which are shared.
        factory {
            // The paired log lines bracket construction, so a failure while resolving one of the
            // three use cases shows up between them.
            Timber.d("Creating ServerDataViewModel")
            ServerDataViewModel(
                get<GetServerData<EasyServer>>(),
                get<GetFastestServer<EasyServer>>(),
                get<GetServerStats<EasyServer>>()
            ).also { Timber.d("Created ServerDataViewModel") }
        }

    }

    override fun onCreate() {
        super.onCreate()
        createNotificationChannel()
        // The test device ids come from a string array resource, and an empty array marks no
        // device as a test device.
        MobileAds.setRequestConfiguration(
            RequestConfiguration.Builder()
                .setTestDeviceIds(resources.getStringArray(R.array.testDevices).toList())
                .build()
        )

        val firebaseInstallations = FirebaseInstallations.getInstance()
        // The listener runs once the id task completes, after onCreate has returned; on failure it
        // logs and skips registration.
        firebaseInstallations.id.addOnCompleteListener { task: Task<String> ->
            if (!task.isSuccessful) {
                task.exception?.printStackTrace()
                Timber.e("getInstanceId failed")
                return@addOnCompleteListener
            }

            // A null result is skipped without any log.
            task.result?.let { instanceId ->
                Timber.i("instance id $instanceId")
                NotificationFirebaseMessagingService.sendRegistrationToServer<EasyServer>(
                    instanceId,
                    getString(R.string.powiadomienia_push)
                )
            }
        }
    }

    private fun createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(
                getString(R.string.default_notification_channel_id),
                getString(R.string.default_notification_channel_name),
                importance
            )
            // Register the channel with the system
            val notificationManager =
                getSystemService(NotificationManager::class.java)
            // Creating a channel whose id already exists does not change its importance, so a new
            // importance only takes effect on a fresh install.
            notificationManager.createNotificationChannel(channel)
        }
    }
}
