/*
 * Reads a string argument on first access; throws when the arguments or the key are absent.
 */
package com.elradex.wallpapersbase.core.extensions

import androidx.fragment.app.Fragment

fun Fragment.argsString(key: String): Lazy<String> = lazy { requireArguments().getString(key)!! }
