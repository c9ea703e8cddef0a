/*
 * Specializes the shared messaging service for EasyServer and supplies MainActivity as its main
 * activity class.
 */
package com.vellaza

import com.elradex.wallpapersbase.NotificationFirebaseMessagingService
import com.vellaza.models.EasyServer

class EasyMessagingService : NotificationFirebaseMessagingService<EasyServer>() {
    override fun getMainActivityClass() = MainActivity::class.java
}
