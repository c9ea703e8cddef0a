/*
 * Process-wide Observable whose updateValue sets the changed flag first, because notifyObservers
 * skips every observer otherwise.
 */
package com.elradex.wallpapersbase

import java.util.Observable

object ObservableObject : Observable() {
    fun updateValue(value: Any) {
        setChanged()
        notifyObservers(value)
    }
}
