/*
 * Turns incoming Firebase Cloud Messaging data messages into system notifications and sends
 * refreshed FCM tokens to a server. onMessageReceived reads the Title, Message, ImageUrl and
 * IconImageUrl keys from the data payload. With no image URL it posts at once; otherwise it
 * downloads the images with Coil in coroutines tied to the service's job, then posts from the main
 * thread. sendNotification builds the notification and, on Android O and later, creates its
 * channel before notifying. Subclasses supply the activity a tap opens; the companion's token
 * upload uses Koin-injected dependencies.
 */
package com.elradex.wallpapersbase

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.RingtoneManager
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationCompat
import androidx.core.graphics.drawable.toBitmap
import coil.Coil
import coil.request.GetRequestBuilder
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.elradex.wallpapersbase.core.platform.AppContextProvider
import com.elradex.wallpapersbase.features.serverdata.ServerDataService
import com.elradex.wallpapersbase.models.Server
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject
import timber.log.Timber

@SuppressLint("Registered")
abstract class NotificationFirebaseMessagingService<ServerModel : Server> : FirebaseMessagingService(), CoroutineScope {
    /**
     * Parent of the coroutines started through this scope; coroutineContext runs them on
     * Dispatchers.IO unless a call overrides the dispatcher.
     */
    private val job = Job()
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.IO

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Timber.d("From: %s", remoteMessage.from!!)

        // Messages with no data entries produce no notification here.
        if (remoteMessage.data.isEmpty()) {
            Timber.d("Message data payload is empty, skip showing notification")
            return
        }
        Timber.d("Message data payload: %s", remoteMessage.data)

        val imageUrl = remoteMessage.data["ImageUrl"]
        val title = remoteMessage.data["Title"]
        val body = remoteMessage.data["Message"]
        val iconImageUrl = remoteMessage.data["IconImageUrl"]
        // With neither URL, the notification is posted at once on the calling thread, with no big
        // picture or large icon. Title and body are null when their keys are missing.
        if (imageUrl == null && iconImageUrl == null) {
            sendNotification(title = title, messageBody = body, image = null, iconImage = null)
            return
        }
        // Both images load concurrently on the IO dispatcher as children of this service's job.
        // The notification is posted only after both loads finish; an image that fails to load is
        // left out.
        launch(Dispatchers.IO) {


            val imageTask = async {
                if (imageUrl == null) return@async null
                val loader = Coil.loader()
                val request = GetRequestBuilder(loader.defaults)
                        .data(imageUrl)
                        .build()
                // Any exception while loading is logged and turned into null, so a failed picture
                // does not stop the notification or the icon.
                try { loader.get(request) } catch (e: Exception) { Timber.e(e); null }
            }

            val iconImageTask = async {
                if (iconImageUrl == null) return@async null
                val loader = Coil.loader()
                val request = GetRequestBuilder(loader.defaults)
                        .data(iconImageUrl)
                        .build()
                try { loader.get(request) } catch (e: Exception) { Timber.e(e); null }
            }

            // Both awaits finish before posting, so the slower download delays the notification.
            val image = imageTask.await()
            val largeIcon = iconImageTask.await()
            withContext(Dispatchers.Main) {
                // The loaded drawables are converted to bitmaps, and sendNotification runs on the
                // main dispatcher.
                sendNotification(title, body, image?.toBitmap(), largeIcon?.toBitmap())
            }
        }
    }


    private fun sendNotification(title: String? = null, messageBody: String?, image: Bitmap?, iconImage: Bitmap?) {
        // The id hashes the concatenated strings, so the same title and body replace an earlier
        // notification instead of adding one. A null part becomes the text "null": a null title
        // with body "Hi" hashes "nullHi".
        val notificationId = (title + messageBody).hashCode()
        val channelId = getString(R.string.default_notification_channel_id)

        val intent = Intent(this, getMainActivityClass()).apply { addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) }
        // The same id is the request code, so notifications with different ids get separate
        // PendingIntents; FLAG_ONE_SHOT lets each one be used only once.
        val pendingIntent = PendingIntent.getActivity(this, notificationId, intent,
                PendingIntent.FLAG_ONE_SHOT)

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_launcher)
        if (iconImage != null) notificationBuilder.setLargeIcon(iconImage)
        // When a picture is present, the expanded view shows it with the title and the body as
        // summary. The collapsed view uses the content title and text set below.
        if (image != null) {
            val bigPictureStyle = NotificationCompat.BigPictureStyle().bigPicture(image)
                    .setBigContentTitle(title)
                    .setSummaryText(messageBody)
            notificationBuilder.setStyle(bigPictureStyle)
        }
        notificationBuilder.setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setSound(defaultSoundUri)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Notification channels exist only from API 26, and the channel must exist before notify
        // for the notification to appear. Creating a channel that already exists does not add a
        // second one, so this can run for every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                    getString(R.string.default_notification_channel_id),
                    getString(R.string.default_notification_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
        }

        notificationManager.notify(notificationId, notificationBuilder.build())
    }

    /**
     * The activity opened, with FLAG_ACTIVITY_CLEAR_TOP, when the notification is tapped.
     */
    abstract fun getMainActivityClass(): Class<out AppCompatActivity>

    override fun onNewToken(token: String) {
        Timber.d("Refreshed token: $token")
        // If you want to send messages to this application instance or
        // manage this application's subscriptions on the server side,
        // send the Instance ID token to your app server.
        sendRegistrationToServer<ServerModel>(token, getString(R.string.powiadomienia_push))
    }

    companion object : KoinComponent {
        val TAG = "NotifyFirebaseService"

        /**
         * Returns at once because the upload runs on GlobalScope, so it is not cancelled with the
         * service's job. Failures are only logged, with no retry.
         */
        fun <ServerModel : Server> sendRegistrationToServer(token: String, url: String) {
            val serverInfoApi by inject<ServerDataService<ServerModel>>()
            val appContextProvider by inject<AppContextProvider>()
            GlobalScope.launch {
                try {
                    serverInfoApi.registerDeviceToken(url,
                            applicationId = appContextProvider.appId,
                            tokenFCM = token,
                            language = appContextProvider.lang,
                            time = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date()))
                } catch (e: Throwable) {
                    Timber.e(e, "Failed to send registration token to server")
                }
            }
        }
    }
}
