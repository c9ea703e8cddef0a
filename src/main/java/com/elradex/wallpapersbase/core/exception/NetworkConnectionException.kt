/*
 * Exception without a message; ServerTest expects pingServer to throw it when no network is
 * active.
 */
package com.elradex.wallpapersbase.core.exception

class NetworkConnectionException : Exception()
