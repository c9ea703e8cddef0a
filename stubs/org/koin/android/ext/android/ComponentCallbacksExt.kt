// Stand-in for Koin 1.0 (org.koin.android.ext.android): start the container and inject from it.
package org.koin.android.ext.android

import android.app.Application
import android.content.ComponentCallbacks
import android.content.Context
import org.koin.core.KoinContext
import org.koin.dsl.context.ModuleDefinition

fun ComponentCallbacks.startKoin(application: Application, modules: List<(KoinContext) -> ModuleDefinition>): KoinContext {
    val context = KoinContext()
    context.instanceRegistry.declare(Application::class, true) { application }
    context.instanceRegistry.declare(Context::class, true) { application }
    modules.forEach { it(context) }
    KoinContext.current = context
    return context
}

fun ComponentCallbacks.getKoin(): KoinContext = KoinContext.current

/**
 * Resolves by class alone; Koin 1.0's inject also takes a name and parameters.
 */
inline fun <reified T : Any> ComponentCallbacks.inject(): Lazy<T> = lazy { getKoin().get(T::class) }
