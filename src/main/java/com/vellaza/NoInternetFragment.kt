package com.vellaza

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.elradex.wallpapersbase.BackendActivity
import com.elradex.wallpapersbase.core.platform.NetworkHandler
import com.elradex.wallpapersbase.dialogs.NoInternetDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

class NoInternetFragment : Fragment(), NoInternetDialog {
    private val networkHandler: NetworkHandler by inject()
    lateinit var btnTryAgain: Button
    lateinit var btnTurnOnWifi: Button
    private var connectionPolling: Job? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.no_internet_dialog, container, false)
        btnTryAgain = view.findViewById(R.id.btnTryAgain)
        btnTurnOnWifi = view.findViewById(R.id.btnTurnOnWifi)

        btnTryAgain.setOnClickListener {
            lifecycleScope.launch {
                // Waits half a second before repeating the last network call; if none is stored,
                // nothing is repeated.
                delay(500)
                (activity as BackendActivity<*>).lastNetworkCall?.invoke()
            }
        }
        btnTurnOnWifi.setOnClickListener {
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        // Polling runs in lifecycleScope, so it ends when the fragment's lifecycle is destroyed. A
        // restart replaces the poller of the previous start, so only one runs.
        connectionPolling?.cancel()
        connectionPolling = lifecycleScope.launch(Dispatchers.Main) {
            setTimerForInternetConnection()
        }
    }

    /**
     * The first check comes only after one second, even when already connected.
     */
    private suspend fun setTimerForInternetConnection() {
        //While the dialog is shown, the connection is checked in the background; once connected,
        //the dialog is closed and the last network call is repeated.
        do {
            delay(1000)//Watch internet connection every second
        } while (!networkHandler.isConnected)
        // The dialog is removed before the call is repeated.
        close()
        (activity as BackendActivity<*>).lastNetworkCall?.invoke()
    }

    /**
     * Does nothing if the fragment has no activity. Unlike commit(), commitAllowingStateLoss does
     * not throw after the activity saved its state.
     */
    override fun close() {
        activity?.supportFragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
    }

    /**
     * replace removes whatever fragment currently sits in R.id.root.
     */
    override fun show(activity: AppCompatActivity) {
        activity.supportFragmentManager.beginTransaction()
                .replace(R.id.root, this)
                .commitAllowingStateLoss()
    }

}
