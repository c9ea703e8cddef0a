/*
 * Drives MainActivity's actions panel through AppTest against the served data: opening and closing
 * it, downloading with the storage permission flow, the share and set-as choosers, instant home
 * and lock screen wallpapers, a save refused by MediaStore, and download progress and failure.
 * Files are compared with the served images/1001.jpg, failures are forced by deleting a served
 * image, and reports are checked in the server's request log.
 */
package com.vellaza

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.app.PendingIntent
import android.app.RecoverableSecurityException
import android.app.RemoteAction
import android.app.WallpaperManager
import android.app.WallpaperManager.FLAG_LOCK
import android.app.WallpaperManager.FLAG_SYSTEM
import android.content.ContentUris
import android.content.Intent
import android.graphics.drawable.Icon
import android.net.Uri
import android.provider.MediaStore.Images.Media
import android.provider.MediaStore.VOLUME_EXTERNAL_PRIMARY
import android.view.MotionEvent
import android.view.View
import android.widget.ViewSwitcher
import com.elradex.wallpapersbase.core.exception.Failure
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File

class ActionsTest : AppTest() {
    private val served get() = File(data, "images/1001.jpg").readBytes()
    /**
     * Id of the ViewSwitcher child on screen: the toggle button when the panel is closed, the
     * button container when it is open.
     */
    private val actionsShown get() = view<ViewSwitcher>(R.id.viewSwitcherActions).currentView.id
    private fun visible(id: Int) = view<View>(id).visibility == View.VISIBLE

    /** Whether the view was on screen during a frame of the app's next animation of it. */
    private fun animatesVisible(id: Int): () -> Boolean {
        var seen = false
        // View.animate() returns the same animator each time, so the app's next animation of this
        // view calls this listener every frame; seen stays true once set.
        view<View>(id).animate().setUpdateListener { seen = seen || visible(id) }
        return { seen }
    }

    private fun openActions() {
        click(R.id.btnToggleActions)
        assertEquals(R.id.actionButtonsContainer, actionsShown)
    }

    private fun launchGranted() {
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        launch()
        openActions()
    }

    /**
     * Content Uri of a MediaStore image row; the tests expect the first save in row 1 and a
     * retried save in row 2.
     */
    private fun row(id: Long) = ContentUris.withAppendedId(Media.getContentUri(VOLUME_EXTERNAL_PRIMARY), id)
    private fun saved(id: Long) = app.contentResolver.openInputStream(row(id))!!.use { it.readBytes() }

    private fun chooser(action: String, code: Int) {
        // The chooser starts asynchronously, so the test polls before taking it off the queue.
        waitFor("chooser") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(code, started.requestCode)
        assertEquals(Intent.ACTION_CHOOSER, started.intent.action)
        val inner = started.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(action, inner.action)
        // The stream is a provider Uri for the copy written to filesDir, whose bytes must match
        // the served image.
        assertEquals(Uri.parse("content://com.vellaza.provider/files/1001.jpg"), inner.getParcelableExtra(Intent.EXTRA_STREAM))
        assertArrayEquals(served, File(app.filesDir, "1001.jpg").readBytes())
    }

    @Test
    fun `actions panel opens and closes by cancel and by touching the pager`() {
        launch()
        openActions()
        click(R.id.btnCancel)
        assertEquals(R.id.btnToggleActions, actionsShown)
        openActions()
        // An ACTION_DOWN at (100, 100) on the pager; the panel is expected to close on this touch
        // alone.
        view<View>(R.id.viewPager).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
        idle(100)
        assertEquals(R.id.btnToggleActions, actionsShown)
    }

    @Test
    fun `download asks for storage permission, then saves to the gallery, reports and confirms`() {
        launch()
        openActions()
        click(R.id.btnDownload)
        // Without the permission, download only asks for it, with request code 200.
        assertEquals(200, shadowOf(activity).lastRequestedPermission.requestCode)
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        // Hooked before the result is delivered, because the confirmation animates in after the
        // save.
        val confirmed = animatesVisible(R.id.layoutActionIndicatorWallpaperDownloaded)
        // Robolectric does not answer the request itself, so the result is delivered by hand; 0 is
        // PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(200, arrayOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE), intArrayOf(0, 0))
        waitForRequest("GET /zglos_pobierz?id=1001&g=device42 -> 200")
        waitFor("confirmation") { confirmed() }
        assertArrayEquals(served, saved(1))
        app.contentResolver.query(row(1), arrayOf(Media.RELATIVE_PATH, Media.DISPLAY_NAME), null, null, null)!!.use {
            assertTrue(it.moveToFirst())
            assertEquals("Pictures/WallpapersOneClick/1001.jpg", File(it.getString(0), it.getString(1)).path)
        }
    }

    @Test
    fun `share after the PRE ad writes the file and starts a send chooser with the provider uri`() {
        launchGranted()
        click(R.id.btnShare)
        chooser(Intent.ACTION_SEND, 100)
        // The InterstitialAd log shows that an interstitial ran on the way to the share.
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isNotEmpty())
    }

    @Test
    fun `set as writes the file, starts an attach-data chooser and reports`() {
        launchGranted()
        click(R.id.btnMore)
        chooser(Intent.ACTION_ATTACH_DATA, 200)
        waitForRequest("GET /zglos_ustaw_na_pulpit?id=1001&g=device42 -> 200")
    }

    @Test
    fun `instant set puts the image on the home and then the lock screen, animates and reports`() {
        launch()
        openActions()
        val wallpapers = shadowOf(WallpaperManager.getInstance(app))
        // Each button is paired with the WallpaperManager flag whose bitmap it should fill, and
        // that bitmap starts empty.
        for ((button, which) in listOf(R.id.btnSetInstantWallpaper to FLAG_SYSTEM, R.id.btnInstantLockScreen to FLAG_LOCK)) {
            assertNull(wallpapers.getBitmap(which))
            val shown = animatesVisible(R.id.layoutActionIndicatorWallpaperSet)
            click(button)
            // The wallpaper is set, then the indicator is seen during its animation and finally
            // hidden.
            waitFor("wallpaper set") { wallpapers.getBitmap(which) != null }
            waitFor("indicator shown") { shown() }
            waitFor("indicator hidden") { !visible(R.id.layoutActionIndicatorWallpaperSet) }
        }
        // Both sets send the same report line, so it must appear twice.
        waitFor("two reports") { requests().count { "GET /zglos_ustaw_na_pulpit?id=1001&g=device42 -> 200" in it } == 2 }
        // Deleting 1002's image and moving right makes the next instant set fail to load, and the
        // loading view must be hidden again.
        File(data, "images/1002.jpg").delete()
        click(R.id.btnRight)
        openActions()
        click(R.id.btnSetInstantWallpaper)
        waitFor("failure toast") { ShadowToast.getTextOfLatestToast() == "Could not load wallpaper" }
        assertFalse(visible(R.id.layoutLoadingView))
    }

    @Test
    fun `download refused by the media store asks for access and runs again on RESULT_OK`() {
        launchGranted()
        // What MediaStore throws when the app may not write a row: the user is asked through the action's intent.
        val action = RemoteAction(Icon.createWithResource(app, R.drawable.ic_launcher), "Allow", "Allow",
            PendingIntent.getActivity(app, 0, Intent(), PendingIntent.FLAG_IMMUTABLE))
        // Opening the output stream for row 1 throws, so the first save is refused.
        shadowOf(app.contentResolver).registerOutputStreamSupplier(row(1)) { throw RecoverableSecurityException(SecurityException(), "Allow", action) }
        click(R.id.btnDownload)
        waitFor("access prompt") { shadowOf(activity).lastIntentSenderRequest != null }
        // The activity starts the exception's user action with request code 4147, and no report is
        // sent while access is pending.
        assertEquals(4147, shadowOf(activity).lastIntentSenderRequest.requestCode)
        assertTrue(requests().none { "zglos_pobierz" in it })
        // Simulates the user allowing access; the save runs again and lands in row 2.
        shadowOf(activity).callOnActivityResult(4147, Activity.RESULT_OK, null)
        waitForRequest("GET /zglos_pobierz?id=1001&g=device42 -> 200")
        assertArrayEquals(served, saved(2))
    }

    @Test
    fun `download progress shows and clears, a missing image posts DownloadError and a toast`() {
        launchGranted()
        val progress = mutableListOf<Int?>()
        // observeForever records every posted value, including the null that clears the progress.
        activity.downloadViewModel.progress.observeForever { progress += it }
        click(R.id.btnShare)
        waitFor("progress cleared") { progress.isNotEmpty() && progress.last() == null }
        // Progress must have reached 100 before it was cleared; the list is printed if the check
        // fails.
        assertTrue(progress.toString(), 100 in progress)
        File(data, "images/1001.jpg").delete()
        click(R.id.btnShare)
        waitFor("failure") { activity.downloadViewModel.failedDownload.value is Failure.DownloadError }
        idle(100)
        // The toast names the image URL on port 18765, where AppTest's server listens.
        assertEquals("Failed to fetch data from the server: http://127.0.0.1:18765/images/1001.jpg", ShadowToast.getTextOfLatestToast())
    }
}
