/*
 * Stores an integer enterCount preference through Kotpref, which starts at 1 when unset.
 */
package com.elradex.wallpapersbase.core.platform

import android.content.Context
import com.chibatching.kotpref.KotprefModel

class UserPreferences(context: Context) : KotprefModel(context) {
  var enterCount by intPref(1)
}
