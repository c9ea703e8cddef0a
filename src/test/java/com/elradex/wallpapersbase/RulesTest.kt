/*
 * Tests three rules under Robolectric without launching the app: how AdBlockerStack reads digit
 * strings as show flags and refills itself, how Config applies fallbacks and debug overrides to
 * one JSON sample, and how FavoriteManager orders entries by add time. AdBlockerStack is used
 * without an instance, so the first test sets its contents with refresh and clears it at the end.
 */
package com.elradex.wallpapersbase

import android.app.Application
import com.elradex.wallpapersbase.models.InitialResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.vellaza.models.EasyServer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(application = Application::class)
class RulesTest {
    /**
     * Only some keys are present, so every other Config value checked below comes from a fallback.
     */
    private val json = """{"new":"1,2","top":"","reklama_full_share":"przed","reklama_full_ilosc":4,
        "reklama_full_loading_ms":700,"reklama_full_opcja_przerwa_sekund":9,"reklama_full_opcja_pokaz":"01"}"""

    /**
     * Gson needs the anonymous TypeToken subclass to keep the EasyServer type argument at runtime.
     */
    private fun config(debug: Boolean = false) = Config(
        Gson().fromJson<InitialResponse<EasyServer>>(json, object : TypeToken<InitialResponse<EasyServer>>() {}.type), debug)

    @Test
    fun `ad stack takes 1 as show, peeks, and refills from the config once consumed empty`() {
        // The expected stack shows that the second refresh replaced the first, and that only '1'
        // reads as true while 'x' and '0' both read as false.
        AdBlockerStack.refresh("11")
        AdBlockerStack.refresh("1x0")
        assertEquals(listOf(true, false, false), AdBlockerStack.stack.toList())
        // shouldShow only peeks: two calls give the same answer, and consume still starts from
        // true.
        assertEquals(true, AdBlockerStack.shouldShow())
        assertEquals(true, AdBlockerStack.shouldShow())
        val c = config()
        // Three consumes drain true, false, false; the emptied stack is then refilled from c's
        // "01", giving false, true.
        assertEquals(listOf(true, false, false), List(3) { AdBlockerStack.consume(c) })
        assertEquals(listOf(false, true), AdBlockerStack.stack.toList())
        AdBlockerStack.stack.clear()
        assertNull(AdBlockerStack.shouldShow())
    }

    @Test
    fun `config falls back on missing values, splits lists, and debug fixes the ad values`() {
        val c = config()
        // Absent ad placements fall back to Constants.NONE and absent strings to empty, while the
        // given share value passes through unchanged.
        assertEquals(listOf(Constants.NONE, Constants.NONE, "przed", Constants.NONE, "", ""), listOf(c.fullAdAfterSettingWallpaper,
            c.fullAdAfterDownload, c.fullAdAfterShare, c.fullAdAfterMore, c.shareText, c.blockAndRedirectPackageName))
        assertEquals(listOf(false, false, false), listOf(c.enableAdsOnBottom, c.enableAdsOnTopOfActions, c.enableFullscreenAdOnSet))
        assertEquals(listOf("1", "2"), c.listNew)
        // Splitting the empty "top" string on commas gives one empty item, not an empty list.
        assertEquals(listOf(""), c.listTop)
        // 4, 700 and 9 come from the JSON; the swipe preload time has no matching key and falls
        // back to 0.
        assertEquals(listOf(4L, 0L, 700L, 9L), listOf(c.fullAdFrequency.toLong(), c.fullAdPreLoadTimeOnSwipe.millisecond,
            c.fullAdPreloadTimeOnAction.millisecond, c.fullAdGlobalLimiter.second))
        assertEquals("01", c.fullAdConfiguration)
        // With debug set, the ad values become 5, 2000 ms, 2000 ms, 2 s and "10101", whatever the
        // JSON says.
        val d = config(debug = true)
        assertEquals(listOf(5L, 2000L, 2000L, 2L), listOf(d.fullAdFrequency.toLong(), d.fullAdPreLoadTimeOnSwipe.millisecond,
            d.fullAdPreloadTimeOnAction.millisecond, d.fullAdGlobalLimiter.second))
        assertEquals("10101", d.fullAdConfiguration)
    }

    @Test
    fun `favorites come newest first, toggle adds and removes, adding again moves to the front`() {
        val f = FavoriteManager(RuntimeEnvironment.getApplication())
        listOf("a", "b").forEach { tick(); f.add(it) }
        tick(); f.toggle("c")
        assertArrayEquals(arrayOf("c", "b", "a"), f.all)
        // Adding a again moves it to the front; toggling the present c removes it, and a removal
        // needs no fresh timestamp.
        tick(); f.add("a")
        f.toggle("c")
        assertArrayEquals(arrayOf("a", "b"), f.all)
        assertFalse(f.isFavorite("c"))
    }

    /** Waits for the clock's next millisecond so add times differ. */
    private fun tick() {
        val t = System.currentTimeMillis()
        while (System.currentTimeMillis() == t) Thread.onSpinWait()
    }
}
