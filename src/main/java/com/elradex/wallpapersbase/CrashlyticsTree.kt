/*
 * A Timber tree that sends warnings, errors and asserts to Firebase Crashlytics. It sets priority,
 * tag and message as custom keys, then records an exception, so each report carries the context of
 * the last log.
 */
package com.elradex.wallpapersbase

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

class CrashlyticsTree : Timber.Tree() {

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {

        // Verbose, debug and info messages stop here; warnings and above go on.
        if (priority == Log.VERBOSE || priority == Log.DEBUG || priority == Log.INFO)
            return

        val firebaseCrashlytics = FirebaseCrashlytics.getInstance()
        firebaseCrashlytics.setCustomKey(CRASHLYTICS_KEY_PRIORITY, priority)
        tag?.let { firebaseCrashlytics.setCustomKey(CRASHLYTICS_KEY_TAG, it) }
        firebaseCrashlytics.setCustomKey(CRASHLYTICS_KEY_MESSAGE, message)

        if (t == null) {
            // Without a throwable, the message is wrapped in a new Exception so it is still
            // recorded as a non-fatal report.
            firebaseCrashlytics.recordException(Exception(message))
            return
        }
        firebaseCrashlytics.recordException(t)
    }

    companion object {
        private const val CRASHLYTICS_KEY_PRIORITY = "priority"
        private const val CRASHLYTICS_KEY_TAG = "tag"
        private const val CRASHLYTICS_KEY_MESSAGE = "message"
    }
}
