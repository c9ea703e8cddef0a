/*
 * Stateless handler that discards any Throwable, used as a cancellation callback.
 */
package com.vellaza

object IgnoreThrowable : (Throwable) -> Unit {
    override fun invoke(cause: Throwable) {
    }
}
