/*
 * Wraps seconds; converting multiplies by 1000, so 3 seconds gives 3000 ms.
 */
package com.elradex.wallpapersbase.core.types

@JvmInline
value class Second(val second: Long) {
  val millisecond: Millisecond
    get() = Millisecond(second * 1000)
}
