/*
 * Base for the app-level tests. Before each test it copies stubs/server/data into a fresh temp
 * directory and starts StubServer on it with a request log; subclasses then launch MainActivity
 * and drive it with click, idle and the polling waits. config must run before launch for the app
 * to load its changes, and requests() reads the log to check reports.
 */
package com.vellaza

import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import coil.util.CoilContentProvider
import com.elradex.wallpapersbase.features.serverdata.ServerDataViewModel
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import com.vellaza.models.EasyServer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import server.StubServer
import java.io.File
import java.nio.file.Files
import java.time.Duration

/** The app against the server stand-in on the port its settings name, fed from a copy of the shipped data. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app get() = RuntimeEnvironment.getApplication()
    /**
     * Each test instance gets its own directory, which stopServer deletes.
     */
    private val dir: File = Files.createTempDirectory("server").toFile()
    val data = File(dir, "data")
    private val log = File(dir, "server.log")
    private lateinit var server: HttpServer
    lateinit var controller: ActivityController<MainActivity>
    val activity get() = controller.get()

    @Before
    fun startServer() {
        // A relative path, resolved against the test process's working directory.
        File("stubs/server/data").copyRecursively(data)
        // 18765 must match the addresses the app is configured with, as the URLs in the assertions
        // show.
        server = StubServer.start(18765, data.toPath(), log.toPath())
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device42")
        Robolectric.setupContentProvider(CoilContentProvider::class.java, "com.vellaza.coil")
        // FileProvider keeps each authority's roots in a static map; this test's app has other directories.
        FileProvider::class.java.getDeclaredField("sCache").run {
            isAccessible = true
            (get(null) as MutableMap<*, *>).clear()
        }
    }

    @After
    fun stopServer() {
        server.stop(0)
        dir.deleteRecursively()
    }

    fun config(edit: JsonObject.() -> Unit) {
        val file = File(data, "connect_wallpapers_3d.json")
        // The whole file is parsed, edited in place and written back as compact JSON.
        file.writeText(JsonParser.parseString(file.readText()).asJsonObject.apply(edit).toString())
    }

    /**
     * The log may not exist before the first request.
     */
    fun requests(): List<String> = if (log.exists()) log.readLines() else emptyList()

    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(10)
            // Each round sleeps 10 ms of real time and advances the main looper's clock by 50 ms,
            // so delayed posts and animations make progress.
            idle(50)
        }
    }

    /**
     * idleFor moves the main looper's clock forward and runs every task that falls due; 0 runs
     * only what is already due.
     */
    fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Matches a substring of any logged line, such as "GET /zglos_pobierz?id=1001&g=device42 ->
     * 200".
     */
    fun waitForRequest(part: String) = waitFor(part) { requests().any { part in it } }

    /** Starts MainActivity and waits until the pager shows the loaded config. */
    fun launch(): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // A non-empty page counter means the config has loaded and the pager is filled.
        waitFor("page counter") { text(R.id.tvPageCounter).isNotEmpty() }
        idle(200)
        return activity
    }

    fun <T : View> view(id: Int): T = activity.findViewById(id)

    fun text(id: Int) = view<TextView>(id).text.toString()

    fun click(id: Int) {
        view<View>(id).performClick()
        idle(100)
    }

    /**
     * The cast restores the EasyServer type argument that erasure drops.
     */
    @Suppress("UNCHECKED_CAST")
    val serverData get() = ViewModelProvider(activity).get(ServerDataViewModel::class.java) as ServerDataViewModel<EasyServer>
}
