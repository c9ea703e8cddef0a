// Stand-in for Koin 1.0 (org.koin.core.KoinContext): one container of definitions, resolved by class.
package org.koin.core

import org.koin.core.instance.InstanceRegistry
import org.koin.core.instance.InstanceRequest
import org.koin.core.scope.Scope
import kotlin.reflect.KClass

class KoinContext {
    val instanceRegistry = InstanceRegistry()

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> get(clazz: KClass<T>): T = instanceRegistry.resolve(InstanceRequest(null, clazz, Scope(), null)) as T

    companion object {
        /** The container of the last start; a new start replaces it. */
        lateinit var current: KoinContext
    }
}
