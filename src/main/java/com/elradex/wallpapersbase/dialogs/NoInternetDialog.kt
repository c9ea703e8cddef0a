/*
 * Declares a dialog contract that is shown for an activity and closed later.
 */
package com.elradex.wallpapersbase.dialogs

import androidx.appcompat.app.AppCompatActivity

interface NoInternetDialog {
    fun show(activity: AppCompatActivity)
    fun close()
}
