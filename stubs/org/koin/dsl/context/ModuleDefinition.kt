// Stand-in for Koin 1.0 (org.koin.dsl.context.ModuleDefinition): single, factory and get, keyed by class.
package org.koin.dsl.context

import org.koin.core.KoinContext

class ModuleDefinition(val koinContext: KoinContext) {
    inline fun <reified T : Any> single(noinline definition: () -> T) =
        koinContext.instanceRegistry.declare(T::class, true, definition)

    inline fun <reified T : Any> factory(noinline definition: () -> T) =
        koinContext.instanceRegistry.declare(T::class, false, definition)

    inline fun <reified T : Any> get(): T = koinContext.get(T::class)
}
