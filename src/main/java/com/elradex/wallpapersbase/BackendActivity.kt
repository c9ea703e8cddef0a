package com.elradex.wallpapersbase

/**
 * Fits in 16 bits, as Android permission request codes require.
 */
private const val DOWNLOAD_PERMISSION_REQUEST = 4147
