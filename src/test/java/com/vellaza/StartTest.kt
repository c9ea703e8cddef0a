/*
 * Robolectric tests of app start: registration with the push server, the notification channel and
 * ad setup, the config race and server pings, and paging through the New list. The first test
 * never calls launch and only waits for the registration request. The others call launch before
 * reading views, the server data view model and the recorded requests, which are strings of
 * method, path with query, an arrow and the status.
 */
package com.vellaza

import android.app.NotificationManager
import android.widget.ImageButton
import com.elradex.wallpapersbase.AdBlockerStack
import com.google.android.gms.ads.MobileAds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTest() {
    @Test
    fun `app start registers the installation with the push server and sets up channel and ads`() {
        waitForRequest("powiadomienia_push")
        val registration = requests().first { "powiadomienia_push" in it }
        // The token must be 36 hex digits and dashes, the shape of a UUID; godzina must be two
        // digits, an encoded colon %3A and two digits, as in 09%3A05.
        assertTrue(registration, Regex("application_id=wallpapers_3d&android_id=device42&token_fcm=[0-9a-f-]{36}&jezyk=\\w*&godzina=\\d\\d%3A\\d\\d&opcja=dodaj").containsMatchIn(registration))
        val channel = app.getSystemService(NotificationManager::class.java).getNotificationChannel("wallpapers")
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.importance)
        assertEquals(listOf("EMULATOR"), MobileAds.getRequestConfiguration().testDeviceIds)
    }

    @Test
    fun `config is raced from both servers, servers are pinged and the fastest chosen`() {
        // The data's 50 ms bias is less than a first connection may take here.
        config { getAsJsonArray("serwery")[1].asJsonObject.addProperty("ping_add", 1000) }
        launch()
        waitFor("server stats") { serverData.serverStats.value != null }
        assertTrue(requests().any { it.startsWith("GET /connect_wallpapers_3d.json -> 200") })
        assertTrue(requests().count { it.startsWith("GET /status.txt") } >= 4)
        // Server B carries a 1000 ms ping bias, so A is both first in the stats and the chosen one.
        val stats = serverData.serverStats.value!!
        assertEquals(listOf("http://127.0.0.1:18765/", "http://localhost:18765/"), stats.map { it.first.address })
        // The bias is added to B's measured ping, so its figure is at least 1000 and it sorts
        // second.
        assertTrue(stats[1].second >= 1000)
        assertEquals("http://127.0.0.1:18765/", serverData.server.value!!.address)
        assertEquals(listOf(true, false, true), AdBlockerStack.stack.toList())
    }

    @Test
    fun `browse pages the new list with arrows and counter`() {
        launch()
        assertEquals("1/5", text(R.id.tvPageCounter))
        assertEquals("1001", activity.currentId)
        waitForRequest("GET /images/1001.jpg")
        // On page 1 of 5 the left arrow has alpha 77 and the right one 255; on page 5 these are
        // reversed.
        assertEquals(77, view<ImageButton>(R.id.btnLeft).drawable.alpha)
        assertEquals(255, view<ImageButton>(R.id.btnRight).drawable.alpha)
        // Four clicks from 1/5 reach 5/5, whose wallpaper id is 1005.
        repeat(4) { click(R.id.btnRight) }
        assertEquals("5/5", text(R.id.tvPageCounter))
        assertEquals("1005", activity.currentId)
        assertEquals(77, view<ImageButton>(R.id.btnRight).drawable.alpha)
        assertEquals(255, view<ImageButton>(R.id.btnLeft).drawable.alpha)
        click(R.id.btnLeft)
        assertEquals("4/5", text(R.id.tvPageCounter))
    }
}
