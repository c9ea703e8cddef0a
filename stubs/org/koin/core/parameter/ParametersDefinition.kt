// Stand-in for Koin 1.0 (org.koin.core.parameter.ParametersDefinition).
package org.koin.core.parameter

typealias ParametersDefinition = () -> List<Any?>
