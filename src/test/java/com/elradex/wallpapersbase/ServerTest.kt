/*
 * Tests the networking code with real OkHttp calls against a JDK HttpServer on a free loopback
 * port. Every request URI is appended to hits, and routes maps a path to a lambda that returns
 * status and body, so a test can swap answers, count calls or check that none were sent. offline
 * changes only Robolectric's connectivity state, and the tests expect the code to check that state
 * before it sends anything.
 */
package com.elradex.wallpapersbase

import android.app.Application
import android.net.ConnectivityManager
import android.os.Looper
import android.provider.Settings
import com.elradex.wallpapersbase.core.exception.Failure
import com.elradex.wallpapersbase.core.exception.NetworkConnectionException
import com.elradex.wallpapersbase.core.exception.PingException
import com.elradex.wallpapersbase.core.functional.Either
import com.elradex.wallpapersbase.core.platform.AppContextProvider
import com.elradex.wallpapersbase.core.platform.NetworkHandler
import com.elradex.wallpapersbase.core.platform.UserPreferences
import com.elradex.wallpapersbase.features.exitmessage.ExitMessageViewModel
import com.elradex.wallpapersbase.features.exitmessage.GetExitMessages
import com.elradex.wallpapersbase.features.ping.GetFastestServer
import com.elradex.wallpapersbase.features.ping.GetServerStats
import com.elradex.wallpapersbase.features.ping.PingProcessor
import com.elradex.wallpapersbase.features.serverdata.ServerRepository
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import com.vellaza.features.serverdata.EasyServerDataService
import com.vellaza.models.EasyServer
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import timber.log.Timber
import java.net.InetSocketAddress
import java.util.Collections
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServerTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Synchronized because the handler appends on server pool threads while the test thread reads
     * the list.
     */
    private val hits = Collections.synchronizedList(mutableListOf<String>())
    /**
     * A concurrent map, because tests replace routes while handler threads may be reading them.
     */
    private val routes = ConcurrentHashMap<String, () -> Pair<Int, String>>()
    /**
     * Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
     */
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // A cached pool lets slow handlers, such as /slow sleeping 2300 ms, run alongside other
        // requests, which the config race needs.
        executor = Executors.newCachedThreadPool()
        createContext("/") { ex ->
            hits += ex.requestURI.toString()
            // Paths without a route answer 404 with an empty body.
            val (code, body) = routes[ex.requestURI.path]?.invoke() ?: (404 to "")
            val bytes = body.toByteArray()
            // Code 0 sends 200 with a body cut short of its declared length.
            ex.sendResponseHeaders(if (code == 0) 200 else code, if (bytes.isEmpty()) -1 else bytes.size + if (code == 0) 9L else 0L)
            ex.responseBody.write(bytes)
            ex.close()
        }
        start()
    }
    private val url = "http://127.0.0.1:${http.address.port}/"
    private val client = OkHttpClient()
    private val ping get() = PingProcessor(NetworkHandler(app), client)
    private val config = "/b/connect_wallpapers_3d.json"

    @Before
    fun setUp() {
        // Only /a, /b and /c answer exactly "ok" with 200; /bad adds a newline, and /err has the
        // right body but status 500.
        listOf("/a", "/b", "/c").forEach { routes[it] = { 200 to "ok" } }
        routes["/bad"] = { 200 to "ok\n" }
        routes["/err"] = { 500 to "ok" }
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device42")
    }

    @After
    fun stop() = http.stop(0)

    private fun srv(path: String, bias: Int = 0, less: Int = 0) =
        EasyServer().apply { address = path; serverStatusUrl = url + path; pingBias = bias; lessThan = less }

    /**
     * A null active network makes getNetworkInfo return null.
     */
    private fun offline() = shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

    private fun service(first: String, second: String) =
        EasyServerDataService(HttpClient(client, first, second), Gson(), AppContextProvider(app))

    /**
     * Polls every 10 ms for up to 15 s, idling the main looper each round so that values posted to
     * it get delivered.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun `ping needs exactly ok and a 2xx, and a connection before any request`() {
        assertTrue(runBlocking { ping.pingServer(srv("a")) } in 0 until 2000)
        // A default EasyServer, whose status URL is not set here, fails in the same way.
        for (s in listOf(srv("bad"), srv("err"), EasyServer()))
            assertThrows(PingException::class.java) { runBlocking { ping.pingServer(s) } }
        hits.clear()
        offline()
        assertThrows(NetworkConnectionException::class.java) { runBlocking { ping.pingServer(srv("a")) } }
        assertEquals(emptyList<String>(), hits)
    }

    @Test
    fun `a status slower than the timeout is reported as exactly 2000 ms`() {
        routes["/slow"] = { Thread.sleep(2300); 200 to "ok" }
        // /slow sleeps 2300 ms, past the limit, yet the ping returns 2000 instead of throwing.
        assertEquals(2000L, runBlocking { ping.pingServer(srv("slow")) })
    }

    @Test
    fun `fastest server adds the bias, skips failures and stops at one under its threshold`() = runBlocking {
        val find = GetFastestServer<EasyServer>(ping)
        val b = srv("b")
        // bad fails; a answers quickly, but its 5000 bias puts it far over its 1000 threshold; b
        // has threshold 0. Every server is therefore pinged, and b wins with the lowest biased
        // time.
        assertSame(b, (find.run(listOf(srv("bad"), srv("a", bias = 5000, less = 1000), b)) as Either.Right).value)
        hits.clear()
        val quick = srv("c", less = 1000)
        // c answers under its 1000 threshold, so it is returned at once and /a is never requested.
        assertSame(quick, (find.run(listOf(quick, srv("a"))) as Either.Right).value)
        assertEquals(listOf("/c"), hits)
        // When every ping fails, here with a 500 and a 404, the result is Left(PingError).
        assertTrue((find.run(listOf(srv("err"), srv("none"))) as Either.Left).value is Failure.PingError)
    }

    @Test
    fun `server stats are sorted by biased ping without failures, never Left`() = runBlocking {
        val stats = GetServerStats<EasyServer>(ping)
        val a = srv("a", bias = 300)
        val b = srv("b")
        // bad is dropped; a's 300 bias puts it behind b, and the reported values include the bias.
        val got = (stats.run(listOf(a, srv("bad"), b)) as Either.Right).value
        assertEquals(listOf(b, a), got.map { it.first })
        assertTrue(got[0].second < 300 && got[1].second >= 300)
        // Even when every server fails, the result is Right with an empty list.
        assertEquals(Either.Right(emptyList<Any>()), stats.run(listOf(srv("err"))))
    }

    @Test
    fun `config race retries failing servers each second until one succeeds, bad JSON is a parse error`() {
        var tries = 0
        // The first request for b's config fails with 500; later ones wait 500 ms and then
        // succeed, while a always fails.
        routes[config] = { if (tries++ == 0) 500 to "down" else { Thread.sleep(500); 200 to """{"new":"7,8"}""" } }
        routes["/a/connect_wallpapers_3d.json"] = { 500 to "down" }
        assertEquals("7,8", runBlocking { service("${url}a/", "${url}b/").initialResponse() }.getOrThrow().listNew)
        // Every failed answer was closed, so no connection is left held.
        assertEquals(client.connectionPool.connectionCount(), client.connectionPool.idleConnectionCount())
        // a was retried at least twice while b was pending, and b was asked exactly twice: one
        // failure, then one success.
        assertTrue(hits.count { it == "/a/connect_wallpapers_3d.json" } >= 2)
        assertEquals(2, hits.count { it == config })
        routes[config] = { 200 to "{" }
        // Nothing answers on the first base, so only b's malformed "{" arrives and parsing fails.
        val bad = runBlocking { service("http://127.0.0.1:1/", "${url}b/").initialResponse() }
        assertTrue(bad.exceptionOrNull() is Failure.JSONParseError)
    }

    @Test
    fun `device token registration sends every value in the query`() {
        service(url, url).registerDeviceToken("${url}push", "app1", "tok", "PL", "12:30").close()
        // The ':' in 12:30 is percent-encoded as %3A, and opcja=dodaj is appended by the call
        // itself.
        assertEquals(listOf("/push?application_id=app1&android_id=device42&token_fcm=tok&jezyk=PL&godzina=12%3A30&opcja=dodaj"), hits)
    }

    @Test
    fun `repository turns an IOException into ServerError and offline skips the service`() {
        // Code 0 truncates the body, so reading it fails with an IOException, which the repository
        // turns into ServerError.
        routes["/connect_wallpapers_3d.json"] = { 0 to "{" }
        val repo = ServerRepository.Network(NetworkHandler(app), service(url, "http://127.0.0.1:1/"))
        assertTrue((runBlocking { repo.initialData() } as Either.Left).value is Failure.ServerError)
        hits.clear()
        // Offline, initialData returns NetworkConnection without sending any request.
        offline()
        assertTrue((runBlocking { repo.initialData() } as Either.Left).value is Failure.NetworkConnection)
        assertEquals(emptyList<String>(), hits)
    }

    @Test
    fun `responder fills the report templates and sends nothing without one`() = runBlocking {
        val s = EasyServer().apply {
            reportWallpaperSet = "${url}set?id=[ID]&g=[GID]"
            reportDownload = "${url}dl?id=[ID]&g=[GID]"
            reportLike = "${url}like?id=[ID]&app=[ID_APP]&g=[GID]&l=[LUBI]"
        }
        val r = Responder<EasyServer>(app, client)
        // The second, default server has no templates, so its four calls must add no hits.
        for (server in listOf(s, EasyServer())) {
            r.setAsWallpaper(server, "1")
            r.downloadComplete(server, "2")
            r.setInstantWallpaper(server, "3")
            r.onLikeClicked(server, "4", false)
        }
        // setInstantWallpaper reuses the reportWallpaperSet template; [GID] becomes the device id
        // and [ID_APP] becomes wallpapers_3d.
        assertEquals(listOf("/set?id=1&g=device42", "/dl?id=2&g=device42", "/set?id=3&g=device42",
            "/like?id=4&app=wallpapers_3d&g=device42&l=false"), hits)
    }

    @Test
    fun `exit messages URL gets its placeholders, the reply is parsed, a failure keeps the messages`() {
        routes["/exit"] = { 200 to """[{"img":"i.png","adres":"market://x"}]""" }
        // With locale en-PL, [LANG] is expected to become the country, PL, and enterCount 7 fills
        // [LICZNIK].
        Locale.setDefault(Locale("en", "PL"))
        UserPreferences(app).enterCount = 7
        val vm = ExitMessageViewModel(GetExitMessages(HttpClient(client, url, url)), UserPreferences(app))
        vm.requestExitMessages("${url}exit?a=[ID_APP]&l=[LANG]&n=[LICZNIK]&g=[GID]", "app1", "g1")
        waitFor { vm.exitMessages.value != null }
        val got = vm.exitMessages.value!!
        assertEquals("i.png market://x", got.single().run { "$img $address" })
        assertEquals(listOf("/exit?a=app1&l=PL&n=7&g=g1"), hits)
        val logged = Collections.synchronizedList(mutableListOf<String>())
        val tree = object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { logged += message }
        }
        Timber.plant(tree)
        vm.requestExitMessages("${url}gone", "", "")
        waitFor { "Could not fetch exit messages" in logged }
        // Timber's trees are global, so the tree is removed before another test runs.
        Timber.uproot(tree)
        // The failure leaves the earlier list in place as the very same instance.
        assertSame(got, vm.exitMessages.value)
    }
}
