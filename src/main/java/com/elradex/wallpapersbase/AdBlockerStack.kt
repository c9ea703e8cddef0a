/*
 * Turns a string of '1' and '0' characters into a queue of show or skip flags, read front to back
 * and refilled from the config once empty.
 */
package com.elradex.wallpapersbase

import java.util.LinkedList

object AdBlockerStack {
    var stack = LinkedList<Boolean>()

    fun shouldShow() = stack.peekFirst()
    fun consume(config: Config<*>): Boolean {
        val show = stack.pollFirst()
        if (stack.isEmpty()) refresh(config.fullAdConfiguration)
        return show
    }

    fun refresh(configuration: String) {
        stack.clear()
        configuration.toCharArray().forEach {
            stack.addLast(it == '1')
        }
    }
}
