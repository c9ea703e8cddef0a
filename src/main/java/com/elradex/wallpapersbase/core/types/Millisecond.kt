/*
 * Wraps milliseconds; converting to seconds truncates, so 1999 ms gives 1 second.
 */
package com.elradex.wallpapersbase.core.types

@JvmInline
value class Millisecond(val millisecond: Long) {
  val second: Second
    get() = Second(millisecond / 1000)
}
