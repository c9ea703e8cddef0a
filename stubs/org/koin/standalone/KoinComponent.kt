// Stand-in for Koin 1.0 (org.koin.standalone): injection for classes that are not Android components.
package org.koin.standalone

import org.koin.core.KoinContext

interface KoinComponent

inline fun <reified T : Any> KoinComponent.inject(): Lazy<T> = lazy { KoinContext.current.get(T::class) }
