package kr.co.zalnofen.presentation.presentation

import android.app.Activity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The app's start on this host (README): launches the manifest's launcher activity against the
 * running server stand-in, runs the main looper, and prints each screen that shows. Not a test.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        var screen: Activity = launch()
        println("screen: " + screen.javaClass.simpleName)
        while (true) {
            val end = System.currentTimeMillis() + 10_000
            while (shadowOf(screen).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
                idleFor(100)
                Thread.sleep(20)
            }
            if (shadowOf(screen).peekNextStartedActivity() == null) break
            screen = next<Activity>(screen).get()
            println("screen: " + screen.javaClass.simpleName)
        }
    }
}
