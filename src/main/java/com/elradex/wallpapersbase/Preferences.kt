/*
 * Stores launch and exit flags and counters in SharedPreferences via Kotpref. Each property reads
 * and writes its key, or else its default.
 */
package com.elradex.wallpapersbase

import com.chibatching.kotpref.KotprefModel

object Preferences : KotprefModel() {
    var firstTime by booleanPref(default = true, key = "first_time")
    var firstTimeExit by booleanPref(default = true, key = "first_time_exit")
    var exitCount by intPref(default = 1, key = "exitCount")
    var exitDialogCounter by intPref(default = 1, key = "exit_dialog_counter")
}
