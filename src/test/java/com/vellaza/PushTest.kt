/*
 * Robolectric tests of the push messaging service and of where log calls end up. Each read of
 * service builds and creates a new EasyMessagingService. push wraps its pairs in a bundle with a
 * from key and passes it in as a RemoteMessage. posted and titles read back what the shadow
 * NotificationManager holds. The logging test reads the FirebaseCrashlytics log tag, which the
 * FirebaseCrashlytics class here writes each recorded exception to.
 */
package com.vellaza

import android.app.Notification
import android.app.NotificationManager
import androidx.core.os.bundleOf
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import timber.log.Timber

class PushTest : AppTest() {
    private val service get() = Robolectric.buildService(EasyMessagingService::class.java).create().get()
    private val posted get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
    private val titles get() = posted.map { it.extras.getString(Notification.EXTRA_TITLE) }.toSet()

    private fun push(vararg data: Pair<String, String>) = service.onMessageReceived(RemoteMessage(bundleOf("from" to "sender", *data)))

    @Test
    fun `push data posts a notification, at once without images, none when empty`() {
        push("Title" to "New walls", "Message" to "Look", "ImageUrl" to "http://127.0.0.1:18765/images/1001.jpg",
            "IconImageUrl" to "http://127.0.0.1:18765/apps/app1.png")
        // A push with image URLs is checked only after this wait, while the plain push below is
        // checked at once.
        waitFor("notification") { posted.isNotEmpty() }
        val n = posted[0]
        assertEquals("New walls", n.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Look", n.extras.getString(Notification.EXTRA_TEXT))
        assertNotNull(n.getLargeIcon())
        assertNotNull(n.extras.get(Notification.EXTRA_PICTURE))
        push("Title" to "Plain", "Message" to "Text")
        assertEquals(setOf("New walls", "Plain"), titles)
        // An empty push has no title or message and must post nothing, even after 500 ms.
        push()
        idle(500)
        assertEquals(2, posted.size)
        push("Title" to "Broken", "Message" to "Gone", "ImageUrl" to "http://127.0.0.1:18765/images/none.jpg")
        // The notification must still appear when none.jpg gives no image; it is then posted
        // without it.
        waitFor("notification without its image") { "Broken" in titles }
    }

    @Test
    fun `new token is registered with the server`() {
        service.onNewToken("tok42")
        waitForRequest("powiadomienia_push?application_id=wallpapers_3d&android_id=device42&token_fcm=tok42&")
    }

    @Test
    fun `warnings and errors go to crash reporting, debug and info do not`() {
        val error = IllegalStateException("broken")
        Timber.d("quiet")
        Timber.i("info")
        Timber.w("careful")
        Timber.e(error)
        // Each record's throwable is kept: the warning, which has no exception, is found by its
        // message, while Timber.e's error must be the same instance.
        val recorded = ShadowLog.getLogsForTag("FirebaseCrashlytics").map { it.throwable }
        assertTrue(recorded.any { it.message == "careful" })
        assertTrue(error in recorded)
        assertTrue(recorded.none { it.message == "quiet" || it.message == "info" })
    }
}
