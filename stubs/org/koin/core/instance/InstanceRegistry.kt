// Stand-in for Koin 1.0 (org.koin.core.instance.InstanceRegistry): singles are made once, factories on every resolve.
package org.koin.core.instance

import kotlin.reflect.KClass

class InstanceRegistry {
    private val definitions = HashMap<KClass<*>, () -> Any>()

    fun declare(clazz: KClass<*>, single: Boolean, definition: () -> Any) {
        definitions[clazz] = if (single) lazy(definition)::value else definition
    }

    fun resolve(request: InstanceRequest): Any =
        (definitions[request.clazz] ?: error("No definition found for ${request.clazz}")).invoke()
}
