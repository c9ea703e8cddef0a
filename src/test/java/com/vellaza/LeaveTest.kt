/*
 * Robolectric tests of what happens when the user leaves or cannot use the main screen: the order
 * of back-button steps, the exit dialog and its recommended apps, the no-internet overlay, and a
 * config that blocks the app and redirects elsewhere. Each test starts the app through launch or a
 * Robolectric controller, acts on views, then checks views, fragments, started intents and the
 * recorded requests. The dialog is looked up by its fragment tag on every read, so null means it
 * is not shown. Back presses and dialog clicks idle the main looper 200 ms so that showing or
 * dismissing has happened before the next check.
 */
package com.vellaza

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.provider.Settings
import android.view.View
import android.widget.ViewSwitcher
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.elradex.wallpapersbase.features.exitmessage.ExitMessageViewModel
import com.google.gson.JsonParser
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Locale

class LeaveTest : AppTest() {
    private val dialog get() = activity.supportFragmentManager.findFragmentByTag("exitDialog")

    private fun launchWithExits() {
        launch()
        // Returns only once ExitMessageViewModel has exit messages, so later back presses meet a
        // dialog that already has its data.
        waitFor("exit messages") { ViewModelProvider(activity).get(ExitMessageViewModel::class.java).exitMessages.value != null }
    }

    private fun back() {
        activity.onBackPressed()
        idle(200)
    }

    private fun clickInDialog(id: Int) {
        dialog!!.requireView().findViewById<View>(id).performClick()
        idle(200)
    }

    private fun links(): List<Any?> {
        val root = dialog!!.requireView()
        // Each slot's link is the view tag stored under that view's own id; an empty slot gives
        // null, as the two-app case below expects.
        return listOf(R.id.ivRecommendedAppOne, R.id.ivRecommendedAppTwo, R.id.ivRecommendedAppThree)
            .map { root.findViewById<View>(it).getTag(it) }
    }

    @Test
    fun `back on New shows the exit dialog with the recommended apps, three or fewer`() {
        launchWithExits()
        val req = requests().first { "polecane_wyjdz" in it }
        // With a default locale of en_US this expects ?app=wallpapers_3d&lang=US&n=2&g=device42
        // followed by -> 200, the answer's status.
        assertTrue(req, "?app=wallpapers_3d&lang=${Locale.getDefault().country}&n=2&g=device42 -> 200" in req)
        // Cancel and Close each dismiss the dialog without finishing the activity, so each round
        // reopens it with back.
        for (button in listOf(R.id.btnCancel, R.id.btnClose)) {
            back()
            clickInDialog(button)
            assertNull(dialog)
        }
        back()
        assertEquals((1..3).map { "market://details?id=com.example.app$it" }, links())
        clickInDialog(R.id.btnExit)
        assertTrue(activity.isFinishing)

        // Drops the entry at index 2 of the saved polecane_wyjdz.json, so the next launch fills
        // only app1 and app2 and the third slot's tag is null.
        File(data, "polecane_wyjdz.json").run { writeText(JsonParser.parseString(readText()).asJsonArray.apply { remove(2) }.toString()) }
        launchWithExits()
        back()
        assertEquals((1..2).map { "market://details?id=com.example.app$it" } + null, links())
    }

    @Test
    fun `back closes the actions, then leaves favorites for New, then offers exit`() {
        launchWithExits()
        click(R.id.btnToggleActions)
        back()
        // The first back only turns the switcher back to the toggle button and opens no dialog.
        assertEquals(R.id.btnToggleActions, view<ViewSwitcher>(R.id.viewSwitcherActions).currentView.id)
        assertNull(dialog)
        click(R.id.btnRight)
        click(R.id.btnFavor)
        assertEquals("", text(R.id.tvPageCounter))
        back()
        // Though btnRight had moved to page 2 before favorites, leaving favorites shows 1/5.
        assertEquals("1/5", text(R.id.tvPageCounter))
        assertNull(dialog)
        back()
        assertTrue(dialog != null)
    }

    @Test
    fun `offline start shows the no-internet overlay until the connection is back`() {
        val manager = app.getSystemService(ConnectivityManager::class.java)
        val online = manager.activeNetworkInfo
        val cm = shadowOf(manager)
        // A null active network makes the app start offline; the original network info is kept so
        // it can be restored later.
        cm.setActiveNetworkInfo(null)
        // Built here instead of through launch so the controller can be driven through pause,
        // stop, restart and resume.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor("overlay") { activity.findViewById<View>(R.id.btnTryAgain) != null }
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast())
        // The user visits the Wi-Fi settings and comes back.
        view<View>(R.id.btnTurnOnWifi).performClick()
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        controller.pause().stop().restart().resume()
        idle()
        val overlay = activity.supportFragmentManager.fragments.single { it is NoInternetFragment }
        // Coming back to the activity must leave exactly one child job in the overlay's lifecycle
        // scope, not start a second connection poller.
        assertEquals("connection pollers", 1, overlay.lifecycleScope.coroutineContext[Job]!!.children.count())
        val toasts = ShadowToast.shownToastCount()
        click(R.id.btnTryAgain)
        // While still offline, try again shows one more toast, so a rising count proves the retry
        // ran.
        waitFor("repeated call") { ShadowToast.shownToastCount() > toasts }
        cm.setActiveNetworkInfo(online)
        // Restoring the network is enough: the overlay goes away without another click and the
        // config loads to page 1/5.
        waitFor("config") { text(R.id.tvPageCounter) == "1/5" }
        assertNull(activity.findViewById(R.id.btnTryAgain))
    }

    @Test
    fun `blocking config opens the package or its market page and finishes`() {
        val pkg = "com.example.other"
        config { addProperty("blokuj_i_przekieruj", pkg) }
        launch()
        assertTrue(activity.isFinishing)
        // With pkg not installed, the redirect opens its market page.
        val market = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, market.action)
        assertEquals("market://details?id=$pkg", market.dataString)
        val main = ComponentName(pkg, "$pkg.Main")
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(main)
            addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        // Once the shadow package manager has a launcher activity for pkg, a new launch starts
        // that activity instead.
        launch()
        assertTrue(activity.isFinishing)
        assertEquals(main, shadowOf(activity).nextStartedActivity.component)
    }
}
