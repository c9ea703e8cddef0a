/*
 * Adds nothing to Server; it serves as the type argument for the generic server classes.
 */
package com.vellaza.models

import com.elradex.wallpapersbase.models.Server

class EasyServer : Server()
