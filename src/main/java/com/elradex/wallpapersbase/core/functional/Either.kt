/*
 * Holds a Left or a Right value; either() runs only the function for the side that is present and
 * returns its result as Any.
 */
package com.elradex.wallpapersbase.core.functional

sealed class Either<out L, out R> {
    data class Left<out L>(val value: L) : Either<L, Nothing>()
    data class Right<out R>(val value: R) : Either<Nothing, R>()

    fun either(fnL: (L) -> Any, fnR: (R) -> Any): Any =
        when (this) {
            is Left -> fnL(value)
            is Right -> fnR(value)
        }
}
