/*
 * An abstract base activity that requests the server config when it is created, observes the
 * config, server and failure streams, and manages a single interstitial ad. When a config arrives,
 * it refills AdBlockerStack, closes the no-internet dialog and may redirect to another package.
 * About 100 ms later it passes the config to the subclass and loads an ad. The last network
 * request is kept so it can be replayed. Showing an ad is gated by a time limiter counted from
 * lastTimeFullAdShown. The runnable passed to showAd runs when the ad is dismissed, or at once
 * when no ad can be shown.
 */
package com.elradex.wallpapersbase

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.lifecycleScope

import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.elradex.wallpapersbase.core.exception.Failure
import com.elradex.wallpapersbase.core.platform.NetworkHandler
import com.elradex.wallpapersbase.core.platform.UserPreferences
import com.elradex.wallpapersbase.core.types.Millisecond
import com.elradex.wallpapersbase.dialogs.NoInternetDialog
import com.elradex.wallpapersbase.dialogs.RecommendationsExitDialog
import com.elradex.wallpapersbase.features.download.DownloadViewModel
import com.elradex.wallpapersbase.features.exitmessage.ExitMessageViewModel
import com.elradex.wallpapersbase.features.serverdata.ServerDataViewModel
import com.elradex.wallpapersbase.models.Server

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

import timber.log.Timber

/**
 * Request code for the delete-consent intent sender; onActivityResult matches it to resume the
 * pending download.
 */
private const val DOWNLOAD_PERMISSION_REQUEST = 4147

@Suppress("LeakingThis")
abstract class BackendActivity<ServerModel : Server> : AppCompatActivity(), IndexChangeListener {

    /**
     * Null until a load succeeds, and set back to null when a load fails.
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * Epoch millis of the last show; the starting 0 makes the elapsed time huge, so the first ad
     * always passes the limiter.
     */
    private var lastTimeFullAdShown = 0L
    /**
     * Runs once when the ad is dismissed and is then cleared.
     */
    internal var onAdClosedOneShot: Runnable? = null

    protected lateinit var noInternetConnectionAlertDialog: NoInternetDialog
    /**
     * The last network request as a lambda, so it can be invoked again once connectivity returns.
     */
    var lastNetworkCall: (() -> Unit)? = null
    protected var recommendationsExitDialog: RecommendationsExitDialog? = null
    protected val serverDataViewModel by viewModel<ServerDataViewModel<ServerModel>>()
    protected val exitMessageViewModel by viewModel<ExitMessageViewModel>()
    private val userPreferences by inject<UserPreferences>()
    val responder by inject<Responder<ServerModel>>()
    val downloadViewModel by viewModel<DownloadViewModel<ServerModel>>()
    protected val networkHandler by inject<NetworkHandler>()
    private val displayMetrics: DisplayMetrics by lazy { DisplayMetrics() }
    abstract fun hideAdFullscreenPreloadContainer()
    abstract fun showAdFullscreenPreloadContainer()
    abstract fun showMessage(message: String)
    abstract fun showMessage(message: Int)
    abstract fun createNoInternetAlertDialog()
    protected abstract fun updateChanges(config: Config<ServerModel>)

    companion object {
        const val REQUEST_SAVE_WALLPAPER = 200
        const val REQUEST_DOWNLOAD_WALLPAPER = 200
        const val NOTIFICATION_ID = 100
        const val REQUEST_SHARE = 100
        const val REQUEST_SET_WALLPAPER_AS = 300
        const val REQUEST_WRITE_FILE_TO_SHARE = 101


        // Runs once when the class is initialized, before any instance, so vector drawables from
        // resources work under AppCompat.
        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }

        internal val filter = IntentFilter().apply {
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        }

        private val PERMISSIONS_STORAGE =
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Counts every creation, including recreations after configuration changes.
        userPreferences.enterCount += 1

        // Lets content lay out under the system bars; the no-limits flag below extends the window
        // past the screen decorations.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )

        // Fills displayMetrics with the full physical display size, including areas under the
        // system bars.
        windowManager.defaultDisplay.getRealMetrics(displayMetrics)

        serverDataViewModel.config.observe(this, {
            if (it != null) {
                Timber.d("initialResponse with new initRes")
                // Each new config resets the ad pattern and discards whatever remained of the
                // previous one.
                AdBlockerStack.refresh(it.fullAdConfiguration)
                hideNoInternetDialog()
                val packageName = it.blockAndRedirectPackageName
                // An empty package name, which Config uses when the field is missing, means no
                // redirect.
                if (packageName.isNotEmpty()) {
                    blockAndRedirectApp(it)
                }

                // The subclass update and the ad load run 100 ms later on the main looper, after
                // this observer has returned.
                Handler().postDelayed({
                    updateChanges(it)
                    initFullScreenAd()
                }, 100)
            }
        })

        serverDataViewModel.server.observe(this, {
            if (it != null) {
                loadExitMessages(it)
            }
        })

        serverDataViewModel.failure.observe(this, { failure ->
            Timber.e(failure.reason)
            // Only a network failure opens the no-internet dialog; server errors add their reason
            // to the toast.
            when (failure) {
                is Failure.NetworkConnection -> {
                    toast("No internet connection")
                    showNoInternetDialog()
                }
                is Failure.ServerError -> toast("Failed to fetch data from the server: ${failure.reason}")
                else -> toast("Failed to fetch data from the server")
            }
        })


        downloadViewModel.failedDownload.observe(this, { failure ->
            if (isFinishing) return@observe
            when (failure) {
                is Failure.NetworkConnection -> {
                    toast("No internet connection")
                    showNoInternetDialog()
                }
                is Failure.DownloadError -> toast("Failed to fetch data from the server: ${failure.reason}")
                else -> toast("Failed to fetch data from the server")
            }
        })

        downloadViewModel.permissionNeededForDelete.observe(this, { sender ->
            if (sender == null) return@observe
            // Asks the system for consent; the result comes back to onActivityResult with
            // DOWNLOAD_PERMISSION_REQUEST.
            startIntentSenderForResult(
                sender, DOWNLOAD_PERMISSION_REQUEST, null, 0, 0, 0, null
            )
        })


        createNoInternetAlertDialog()
        // A config kept from before a recreation is not fetched again.
        if (serverDataViewModel.config.value == null) sendInitRequest()
    }


    /**
     * Stores the request as lastNetworkCall before running it, so the same request can be replayed
     * later.
     */
    protected fun sendInitRequest() {
        lastNetworkCall = {
            serverDataViewModel.initialRequest()
        }
        lastNetworkCall!!.invoke()
    }

    fun showNoInternetDialog() {
        // A dialog is not shown or closed on a finishing activity.
        if (!isFinishing)
            noInternetConnectionAlertDialog.show(this)
    }

    fun hideNoInternetDialog() {
        if (!isFinishing) {
            noInternetConnectionAlertDialog.close()
        }
    }

    private suspend fun setTimerForInternetConnection() {
        delay(1000)
        if (networkHandler.isConnected) {
            noInternetConnectionAlertDialog.close()
            lastNetworkCall?.invoke()
        } else {
            setTimerForInternetConnection()
        }
    }

    override fun onResume() {
        super.onResume()
        Timber.d("onResume")
        // Waits 100 ms before showing the dialog; lifecycleScope cancels the wait if the activity
        // is destroyed.
        if (!networkHandler.isConnected) {
            lifecycleScope.launch {
                delay(100)
                showNoInternetDialog()
            }
        }
    }

    protected fun loadExitMessages(server: ServerModel) {
        // With no exit message URL, nothing is requested; the device's ANDROID_ID is sent as gid.
        server.exitMessageUrl?.let {
            exitMessageViewModel.requestExitMessages(
                exitMessageUrl = it,
                appId = resources.getString(R.string.id_app),
                gid = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
            )
        }
    }


    /**
     * Loads asynchronously; the result arrives in the callbacks below and is stored in
     * interstitialAd.
     */
    internal fun initFullScreenAd() {
        val adRequest = Utils.createAdRequest(this)
        val adUnitId = getString(R.string.id_ad_fullscreen)
        InterstitialAd.load(this, adUnitId, adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                interstitialAd = null
            }

            override fun onAdLoaded(newInterstitialAd: InterstitialAd) {
                interstitialAd = newInterstitialAd
                interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        Timber.tag("Ads").i("onAdClosed")
                        // An interstitial can be shown only once, so a new one is loaded as soon
                        // as this one is closed.
                        initFullScreenAd()
                        // Runs the caller's follow-up and clears it, so a later dismissal does not
                        // repeat it.
                        onAdClosedOneShot?.run()
                        onAdClosedOneShot = null
                    }

                    override fun onAdShowedFullScreenContent() {
                        // Hides the preload overlay 500 ms after the ad has opened.
                        lifecycleScope.launch(Dispatchers.Main) {
                            delay(500)
                            hideAdFullscreenPreloadContainer()
                        }
                        Timber.tag("Ads").i("onAdOpened")
                    }
                }
            }
        })
    }

    fun showAd(
        config: Config<ServerModel>,
        onAdClosedOneShot: Runnable,
        requiresIntroduction: Boolean = false,
        introductionTime: Millisecond = Millisecond(0)
    ) {
        // If the limiter blocks or no ad is loaded, the follow-up runs at once, so the caller's
        // action always happens.
        if (isAdAllowedToShow(config) && interstitialAd != null) {
            this.onAdClosedOneShot = onAdClosedOneShot
            showAd(config, requiresIntroduction, introductionTime)
        } else {
            onAdClosedOneShot.run()
        }
    }

    fun showAd(
        config: Config<ServerModel>,
        requiresIntroduction: Boolean = false,
        introductionTime: Millisecond = Millisecond(0)
    ) {
        // For example, with a 30 s limiter and the last ad 20 s ago, 20000 > 30000 is false, so
        // nothing is shown.
        if (!isAdAllowedToShow(config)) return
        interstitialAd?.run {
            // With an introduction, the preload overlay is shown for introductionTime inside a
            // coroutine, and the ad is shown after that.
            if (requiresIntroduction && introductionTime.millisecond > 0) {
                lifecycleScope.launch(Dispatchers.Main) {
                    introduceFullscreenAd(introductionTime)
                    show(this@BackendActivity)
                }
            } else {
                show(this@BackendActivity)
            }
            // Set when showAd is called, even when the introduction delays the actual show.
            lastTimeFullAdShown = System.currentTimeMillis()
        }
    }

    /**
     * Shows the overlay and waits for the given time. It then starts a separate coroutine to hide
     * the overlay 1 s later and returns at once, so the ad opens while the overlay is still
     * visible.
     */
    private suspend fun introduceFullscreenAd(time: Millisecond) {
        showAdFullscreenPreloadContainer()
        delay(time.millisecond)
        lifecycleScope.launch(Dispatchers.Main) {
            delay(1000)
            hideAdFullscreenPreloadContainer()
        }
    }

    private fun isAdAllowedToShow(config: Config<ServerModel>): Boolean {
        // The limiter is in seconds; for example, 2 becomes 2000 ms, and the elapsed time must be
        // strictly greater.
        return System.currentTimeMillis() - lastTimeFullAdShown > config.fullAdGlobalLimiter.second * 1000
    }


    private fun blockAndRedirectApp(config: Config<ServerModel>) {
        val blockAndRedirectPackage = config.blockAndRedirectPackageName
        // Opens the target app if it is installed, or its store page through a market URI if it is
        // not.
        val intent =
            packageManager.getLaunchIntentForPackage(blockAndRedirectPackage)
                ?: Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$blockAndRedirectPackage")
                )
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        // Closes this activity so only the redirect target stays in front.
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a granted result resumes the pending download, and only when a server value is
        // present.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                DOWNLOAD_PERMISSION_REQUEST -> {
                    serverDataViewModel.server.value?.let {
                        downloadViewModel.downloadPendingImage(it)
                    }
                }
            }
        }
    }
}
