package com.vellaza

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import coil.util.CoilContentProvider
import com.elradex.wallpapersbase.features.serverdata.ServerDataViewModel
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.MemoryChunkType
import com.vellaza.models.EasyServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.StubServer
import java.io.File
import java.nio.file.Paths
import java.time.Duration

/**
 * The start command (README): the app's server stand-in on this machine, then MyApplication and
 * MainActivity as Robolectric, the host, creates them. It only reads what the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val server = StubServer.start(18765, Paths.get("stubs/server/data"), Paths.get("target/server.log"))
        try {
            // A device has an ANDROID_ID, creates the manifest's content providers and has Fresco's native
            // library; Robolectric on the JVM has none of them, so Fresco starts again on Java memory without native code.
            val context = RuntimeEnvironment.getApplication()
            Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
            Robolectric.setupContentProvider(CoilContentProvider::class.java, "com.vellaza.coil")
            Fresco.shutDown()
            Fresco.initialize(context, ImagePipelineConfig.newBuilder(context)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build(), null, false)
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val counter = activity.findViewById<TextView>(R.id.tvPageCounter)
            val pager = activity.findViewById<ViewPager2>(R.id.viewPager)
            val page = { (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)?.itemView as SimpleDraweeView? }
            val deadline = System.currentTimeMillis() + 30_000
            // Waits until the page holds the wallpaper.
            while (page()?.hierarchy?.hasImage() != true && System.currentTimeMillis() < deadline) {
                Thread.sleep(50)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            }
            @Suppress("UNCHECKED_CAST")
            val viewModel = ViewModelProvider(activity).get(ServerDataViewModel::class.java) as ServerDataViewModel<EasyServer>
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            // Robolectric draws no frames of its own: the first one starts Fresco's 300 ms fade-in of the wallpaper.
            root.draw(Canvas(bitmap))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            println("Page counter: ${counter.text}")
            println("Wallpaper: ${viewModel.server.value?.imagesBig?.replace("[ID]", activity.currentId)}")
            val buttons = listOf(R.id.btnToggleActions, R.id.tglFavorite, R.id.btnCancel, R.id.btnShare, R.id.btnDownload,
                R.id.btnMore, R.id.btnInstantLockScreen, R.id.btnSetInstantWallpaper)
            println("Visible action buttons: " + buttons.filter { activity.findViewById<View>(it).isShown }
                .joinToString { activity.resources.getResourceEntryName(it) })
            root.draw(Canvas(bitmap))
            File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: target/screenshot.png, server log: target/server.log")
        } finally {
            server.stop(0)
        }
    }
}
