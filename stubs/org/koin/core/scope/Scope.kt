// Stand-in for Koin 1.0 (org.koin.core.scope.Scope): this container has one scope only.
package org.koin.core.scope

class Scope
