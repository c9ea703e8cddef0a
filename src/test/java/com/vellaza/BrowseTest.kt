/*
 * Tests browsing in MainActivity through AppTest: the menu switching between the new, top and
 * favorites lists, favoriting with its reports and the empty favorites page, the page counter
 * dialog, ads driven by the config, the tap-triggered server-stats toast, and state across
 * recreation. The counter texts show five items in the served new list and three in the top list.
 */
package com.vellaza

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ToggleButton
import androidx.appcompat.app.AlertDialog
import com.elradex.wallpapersbase.FavoriteManager
import com.elradex.wallpapersbase.dialogs.LabelDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.KoinContext
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

class BrowseTest : AppTest() {
    private fun checked(id: Int) = view<ToggleButton>(id).isChecked

    private fun pickMenu(id: Int) {
        // Checking the toggle opens the menu; the idles give it time to open before the click and
        // to close after it.
        view<ToggleButton>(R.id.toggleMenu).isChecked = true
        idle(500)
        click(id)
        idle(500)
    }

    @Test
    fun `menu shows its three buttons, keeps one checked and switches the list`() {
        launch()
        view<ToggleButton>(R.id.toggleMenu).isChecked = true
        idle(500)
        assertTrue(listOf(R.id.btnNews, R.id.btnTop, R.id.btnFavor).all { view<View>(it).visibility == View.VISIBLE })
        click(R.id.btnTop)
        // Choosing a list closes the menu and starts at its first item, 1003, of three.
        assertEquals("1/3", text(R.id.tvPageCounter))
        assertEquals("1003", activity.currentId)
        assertFalse(checked(R.id.toggleMenu))
        idle(500)
        // Hidden menu buttons become INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, view<View>(R.id.btnTop).visibility)
        click(R.id.btnNews)
        assertEquals(listOf(true, false, false), listOf(R.id.btnNews, R.id.btnTop, R.id.btnFavor).map { checked(it) })
        // Unchecking the checked page is undone.
        click(R.id.btnNews)
        assertTrue(checked(R.id.btnNews))
        assertEquals("1/5", text(R.id.tvPageCounter))
    }

    @Test
    fun `favorites are kept newest first, reported, shown on their page, and Back leaves them`() {
        launch()
        click(R.id.btnRight)
        click(R.id.tglFavorite)
        // The sleep gives the two favorites distinct add times, and so a fixed order.
        Thread.sleep(2)
        click(R.id.btnRight)
        click(R.id.tglFavorite)
        waitForRequest("zglos_lubi?id=1003&app=wallpapers_3d&g=device42&lubi=true")
        // Reads the FavoriteManager from Koin's global context, where the app's instance lives.
        val favorites = KoinContext.current.get(FavoriteManager::class)
        assertEquals(listOf("1003", "1002"), favorites.all.toList())
        pickMenu(R.id.btnFavor)
        assertEquals("1/2", text(R.id.tvPageCounter))
        assertEquals("1003", activity.currentId)
        assertTrue(checked(R.id.tglFavorite))
        click(R.id.tglFavorite)
        waitForRequest("zglos_lubi?id=1003&app=wallpapers_3d&g=device42&lubi=false")
        // Unfavoriting on the favorites page removes the item at once, leaving only 1002.
        assertEquals("1/1", text(R.id.tvPageCounter))
        click(R.id.tglFavorite)
        // With no favorites left, the counter is empty and the no-favorites layout shows.
        assertEquals("", text(R.id.tvPageCounter))
        assertEquals(View.VISIBLE, view<View>(R.id.layoutNoFavorites).visibility)
        // Back from the favorites page returns to the new list at its first item.
        activity.onBackPressed()
        assertEquals("1/5", text(R.id.tvPageCounter))
        assertEquals(View.GONE, view<View>(R.id.layoutNoFavorites).visibility)
        // Only the four taps are reported, not the toggle set by swiping or by rebuilding the list.
        waitForRequest("zglos_lubi?id=1002&app=wallpapers_3d&g=device42&lubi=false")
        idle(500)
        // The four taps are 1002 true, 1003 true, 1003 false and 1002 false.
        assertEquals(4, requests().count { "zglos_lubi" in it })
    }

    private fun goToPage(typed: String) {
        click(R.id.tvPageCounter)
        val dialog = (activity.supportFragmentManager.findFragmentByTag("index_change_dialog") as LabelDialogFragment).dialog as AlertDialog
        // The EditText is found by searching the dialog's view tree.
        editText(dialog.window!!.decorView)!!.setText(typed)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle(100)
    }

    /**
     * Depth-first: returns the view itself if it is an EditText, else the first match among its
     * children, or null.
     */
    private fun editText(view: View): EditText? =
        view as? EditText ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { editText(group.getChildAt(it)) } }

    @Test
    fun `page counter dialog goes to the typed page, clamps to the last and rejects a wrong number`() {
        launch()
        goToPage("3")
        assertEquals("3/5", text(R.id.tvPageCounter))
        // 12 is past the five items, so the page clamps to 5/5.
        goToPage("12")
        assertEquals("5/5", text(R.id.tvPageCounter))
        click(R.id.btnLeft)
        // A non-number shows a toast and leaves the page at 4/5.
        goToPage("x")
        assertEquals("Wrong number", ShadowToast.getTextOfLatestToast())
        assertEquals("4/5", text(R.id.tvPageCounter))
    }

    @Test
    fun `ads follow the config - banners, an interstitial every N page changes, the global limiter`() {
        config {
            // Frequency 2 and a 60 s global limiter are written before launch so the app loads
            // them.
            addProperty("reklama_full_ilosc", 2)
            addProperty("reklama_full_opcja_przerwa_sekund", 60)
        }
        launch()
        waitFor("server stats") { serverData.serverStats.value != null }
        idle(1000)
        // Resetting the counter makes page changes count from here.
        activity.previewCounter = 0
        assertEquals(View.VISIBLE, view<View>(R.id.adViewWrapperBottom).visibility)
        assertTrue(ShadowLog.getLogsForTag("AdView").size >= 2)
        fun shows() = ShadowLog.getLogsForTag("InterstitialAd").size
        click(R.id.btnRight)
        idle(1000)
        assertEquals(0, shows())
        click(R.id.btnRight)
        // The second change reaches the frequency: the preload container shows first, and the
        // interstitial follows a second later.
        assertEquals(View.VISIBLE, view<View>(R.id.adFullscreenPreloadContainer).visibility)
        idle(1000)
        assertEquals(1, shows())
        idle(2000)
        assertEquals(View.GONE, view<View>(R.id.adFullscreenPreloadContainer).visibility)
        click(R.id.btnRight)
        click(R.id.btnRight)
        idle(2000)
        // Two more changes reach the frequency again, but far less than 60 s has passed, so no new
        // interstitial is shown.
        assertEquals(1, shows())
    }

    @Test
    fun `ten taps on the favourite prompter toast the server stats with the current one marked`() {
        launch()
        waitFor("server stats") { serverData.serverStats.value != null }
        repeat(9) { click(R.id.ivFavoritePrompter) }
        assertEquals(null, ShadowToast.getLatestToast())
        click(R.id.ivFavoritePrompter)
        val lines = ShadowToast.getTextOfLatestToast().lines()
        assertTrue(lines[0], lines[0].startsWith("[Selected] http://127.0.0.1:18765/ -> "))
        assertTrue(lines[1], lines[1].startsWith(" http://localhost:18765/ -> "))
    }

    @Test
    fun `page and index are kept across recreation`() {
        launch()
        pickMenu(R.id.btnTop)
        click(R.id.btnRight)
        click(R.id.btnRight)
        // recreate() builds a new activity, and the top list must still show its last item, 3/3,
        // which is 1005.
        controller.recreate()
        idle(500)
        assertEquals("3/3", text(R.id.tvPageCounter))
        assertEquals("1005", activity.currentId)
    }
}
