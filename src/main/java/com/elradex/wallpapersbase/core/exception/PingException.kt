/*
 * Exception with an optional message; ServerTest expects pingServer to throw it for failed pings.
 */
package com.elradex.wallpapersbase.core.exception

class PingException(message: String?) : Exception(message)
