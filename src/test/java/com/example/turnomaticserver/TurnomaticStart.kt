/*
 * Keeps the whole program running inside a single Robolectric test. It seeds an ANDROID_ID, starts
 * the server service and MainActivity, then loops until a deadline. Each pass advances the main
 * looper by 50 ms, and about every 3 s the activity's decor view is rendered into a PNG. At the
 * end the activity is torn down before the service. Run time and output path are read from JVM
 * system properties.
 */
package com.example.turnomaticserver

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import com.example.turnomaticserver.ui.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start: runs the app on Robolectric, its host here. Not part of the test run; README says how
 * to launch it. The web panel answers on http://127.0.0.1:8080/ for start.seconds seconds (default
 * 600), and the TV screen is written as a PNG to start.png (default target/tv-screen.png) every
 * few seconds.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TurnomaticStart {
    @Test
    fun run() {
        // A device has an ANDROID_ID (the TV's licence check sends it); Robolectric's is null.
        val app = RuntimeEnvironment.getApplication()
        // Set before MainActivity is built, so the very first licence check already sees a value.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "robolectric-tv")
        val server = startServer()
        // setup() takes the activity through create, start, resume and visible, so the decor view
        // has a size before the first shot.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        val png = File(System.getProperty("start.png") ?: "target/tv-screen.png").absoluteFile
        // start.seconds is in seconds, so 600 puts the deadline 600_000 ms ahead. A non-numeric
        // value throws NumberFormatException.
        val end = System.currentTimeMillis() + 1000L * (System.getProperty("start.seconds") ?: "600").toLong()
        println("Turn-o-Matic Server: web panel on http://127.0.0.1:8080/, TV screen in $png")
        var nextShot = 0L
        while (System.currentTimeMillis() < end) {
            // idleFor advances the paused looper's clock by 50 ms so delayed posts make progress.
            // The sleep gives background threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
            // nextShot starts at 0, so the first screenshot is taken on the first pass.
            if (System.currentTimeMillis() >= nextShot) {
                val root = activity.get().window.decorView
                val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
                root.draw(Canvas(bitmap))
                // The PNG is written to a .tmp file and then renamed, so the named file is only
                // ever replaced by a completely written one.
                val tmp = File(png.path + ".tmp")
                tmp.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                tmp.renameTo(png)
                nextShot = System.currentTimeMillis() + 3000
            }
        }
        activity.pause().stop().destroy()
        server.destroy()
    }
}
