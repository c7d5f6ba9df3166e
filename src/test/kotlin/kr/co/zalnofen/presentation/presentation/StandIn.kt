package kr.co.zalnofen.presentation.presentation

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import kr.co.zalnofen.presentation.presentation.util.etc.SharedPreferenceUtil
import kr.co.zalnofen.presentation.presentation.view.activity.ActivityLogin
import kr.co.zalnofen.presentation.presentation.view.activity.ActivityMain
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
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
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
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

/** Lets the screen's animations run for a second, frame by frame, as the phone draws them. */
fun settle(activity: Activity) {
    val decor = activity.window.decorView
    val canvas = Canvas(Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888))
    repeat(60) {
        decor.draw(canvas)
        idleFor(16)
    }
}

/** The text of the latest toast, plain or custom. */
fun toastText(): String? =
    ShadowToast.getTextOfLatestToast() ?: (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

/** Waits for a toast with [text] in it. */
fun waitForToast(text: String) = waitUntil { toastText()?.contains(text) == true }

/** Starts the manifest's launcher activity, as the phone does. */
fun launch(): Activity {
    val app = RuntimeEnvironment.getApplication()
    return start<Activity>(app.packageManager.getLaunchIntentForPackage(app.packageName)!!).get()
}

/** Each row of [list] as the texts of its views [first] and [second], joined by [separator]. */
fun rowTexts(list: ListView, first: Int, second: Int, separator: String): List<String> =
    (0 until (list.adapter?.count ?: 0)).map {
        val row = list.adapter.getView(it, null, list)
        row.findViewById<TextView>(first).text.toString() + separator + row.findViewById<TextView>(second).text
    }

/** Taps the main screen's keys: digits, '<' for delete. */
fun ActivityMain.type(keys: String) {
    for (key in keys) {
        val name = if (key == '<') "keyboard_delete" else "keyboard_$key"
        findViewById<View>(resources.getIdentifier(name, "id", packageName)).performClick()
    }
}

/** Taps the main screen's commit key. */
fun ActivityMain.commit() = findViewById<View>(R.id.keyboard_commit).performClick()

/** Types a login into the login screen and taps its button. */
fun typeLogin(login: ActivityLogin, code: String, id: String, password: String) {
    login.findViewById<EditText>(R.id.attend_login_aca_number).setText(code)
    login.findViewById<EditText>(R.id.attend_login_id).setText(id)
    login.findViewById<EditText>(R.id.attend_login_password).setText(password)
    login.findViewById<Button>(R.id.attend_login_btn).performClick()
}

/** Signs in on the login screen and opens the main screen it starts. */
fun openMain(code: String = "1001"): ActivityController<ActivityMain> {
    val login = Robolectric.buildActivity(ActivityLogin::class.java).setup().get()
    typeLogin(login, code, "staff", "1234")
    waitUntil { shadowOf(login).peekNextStartedActivity() != null }
    return next(login)
}

/** Builds and starts the activity that [from] started last, as the system would. */
fun <T : Activity> next(from: Activity): ActivityController<T> =
    start(shadowOf(from).nextStartedActivity ?: error("nothing started"))

/** Builds and starts the activity that [intent] names. */
@Suppress("UNCHECKED_CAST")
private fun <T : Activity> start(intent: Intent): ActivityController<T> =
    Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup()
