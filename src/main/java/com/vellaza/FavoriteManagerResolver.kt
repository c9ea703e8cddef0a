/*
 * Resolves a FavoriteManager through the component's Koin container, using the stored qualifier
 * name, scope and optional parameters. Each invoke builds a new InstanceRequest against the
 * instance registry, so resolution happens on each call rather than at construction.
 */
package com.vellaza

import android.content.ComponentCallbacks

import com.elradex.wallpapersbase.FavoriteManager

import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.scope.Scope

class FavoriteManagerResolver(private val callbacks: ComponentCallbacks,
                              private val name: String?,
                              private val scope: Scope,
                              private val parameters: ParametersDefinition?) : () -> Any {
    override fun invoke() = callbacks.getKoin().instanceRegistry.resolve(InstanceRequest(name, FavoriteManager::class, scope, parameters))
}
