/*
 * Starts the program by hand: it starts the local server, launches the main activity, prints every
 * visible non-blank text on the first screen, and writes a PNG of the drawn window under target.
 * It runs only when the system property is "true"; otherwise the assumption skips it instead of
 * failing it.
 */
package com.zentafen.date.welo

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zentafen.date.welo.presentation.MainActivity
import com.zentafen.date.welo.server.LocalServer
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The program's start (README): `mvn -B test -Dtest=Start -Dwelo.start=true`; skipped otherwise. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        assumeTrue(System.getProperty("welo.start") == "true")
        LocalServer.start()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        // Walks the views depth first, printing a TextView's text only if it is shown and not
        // blank, then recursing into each child of a ViewGroup, so texts print in layout order.
        fun texts(v: View) {
            if (v is TextView && v.isShown && v.text.isNotBlank()) println(v.text)
            if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i))
        }
        texts(root)
        // coerceAtLeast(1) keeps createBitmap from getting a zero width or height, which it
        // rejects, if the window has not been laid out.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target").mkdirs()
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen written to target/start.png")
        // Clears the global Koin context so a later test in the same JVM can start its own.
        stopKoin()
    }
}
