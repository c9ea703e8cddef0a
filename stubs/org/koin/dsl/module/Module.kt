// Stand-in for Koin 1.0 (org.koin.dsl.module.module): a module declares its definitions into the container it is given.
package org.koin.dsl.module

import org.koin.core.KoinContext
import org.koin.dsl.context.ModuleDefinition

fun module(definition: ModuleDefinition.() -> Unit): (KoinContext) -> ModuleDefinition =
    { context -> ModuleDefinition(context).apply(definition) }
