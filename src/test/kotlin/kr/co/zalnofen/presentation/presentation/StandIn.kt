package kr.co.zalnofen.presentation.presentation

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import kr.co.zalnofen.presentation.presentation.util.etc.SharedPreferenceUtil
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * Starts the presentation server stand-in on a free loopback port for each test, points the
 * app's HTTP traffic at it as its proxy, and starts every test from empty stored settings.
 */
class StandIn : ExternalResource() {
    private var server: Process? = null

    override fun before() {
        val java = File(System.getProperty("java.home"), "bin/java").path
        val process = ProcessBuilder(java, "stubs/server/PresentationServer.java", "0").start()
        server = process
        val banner = process.inputStream.bufferedReader().readLine() ?: error("server did not start")
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", banner.substringAfterLast(':'))
        SharedPreferenceUtil.removeAll()
    }

    override fun after() {
        server?.destroy()
        server?.waitFor()
    }

    /** Stops the server, as a network failure. */
    fun stop() = after()
}

/** Runs the main looper until [done] holds, while requests answer on their own threads. */
fun waitUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** The text of the latest toast, plain or custom. */
fun toastText(): String? =
    ShadowToast.getTextOfLatestToast() ?: (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

/** Waits for a toast with [text] in it. */
fun waitForToast(text: String) = waitUntil { toastText()?.contains(text) == true }

/** Starts the manifest's launcher activity, as the phone does. */
fun launch(): Activity {
    val app = RuntimeEnvironment.getApplication()
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    @Suppress("UNCHECKED_CAST")
    val type = Class.forName(intent.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** Builds and starts the activity that [from] started last, as the system would. */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> next(from: Activity): ActivityController<T> {
    val intent: Intent = shadowOf(from).nextStartedActivity ?: error("nothing started")
    val type = Class.forName(intent.component!!.className) as Class<T>
    return Robolectric.buildActivity(type, intent).setup()
}
