// Stand-in for Koin 1.0 (org.koin.core.instance.InstanceRequest).
package org.koin.core.instance

import org.koin.core.parameter.ParametersDefinition
import org.koin.core.scope.Scope
import kotlin.reflect.KClass

class InstanceRequest(val name: String?, val clazz: KClass<*>, val scope: Scope, val parameters: ParametersDefinition?)
