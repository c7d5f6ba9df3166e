/*
 * Covers the launch from ActivitySplash to ActivityLogin or ActivityMain, and the login form
 * itself, against the StandIn server. Values saved through PresentationStorage decide whether the
 * splash signs in by itself. After a delay of over 1 s of looper time it starts the next screen,
 * which next then builds. Refused codes or ids, empty fields and a stopped server each leave the
 * user on the login screen with a toast.
 */
package kr.co.zalnofen.presentation.presentation

import android.widget.CheckBox
import android.widget.EditText
import kr.co.zalnofen.presentation.presentation.util.PresentationStorage
import kr.co.zalnofen.presentation.presentation.view.activity.ActivityLogin
import kr.co.zalnofen.presentation.presentation.view.activity.ActivityMain
import kr.co.zalnofen.presentation.presentation.view.activity.ActivitySplash
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The start with or without auto-login, and the login screen. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    @get:Rule
    val standIn = StandIn()

    /** Logins the server refuses (unknown code, no service, bad id) and the toast each shows. */
    private val refusals = listOf(
        Triple("9999", "staff", "모바일 코드가 확인되지"),
        Triple("1002", "staff", "서비스를 지원하고 있지 않습니다"),
        Triple("1001", "nobody", "로그인 정보가 확인되지"))

    /**
     * Leaves the state that a login with auto-login ticked would store, so the splash signs in by
     * itself.
     */
    private fun storeAutoLogin(code: String, id: String, password: String) {
        PresentationStorage.saveAcaNum(code)
        PresentationStorage.saveAcaID(id)
        PresentationStorage.saveAcaPassWord(password)
        PresentationStorage.saveAcaLoginAuto(true)
    }

    @Test
    fun startWithoutAutoLoginOpensLoginAndClearsPassword() {
        PresentationStorage.saveAcaPassWord("1234")
        val splash = launch()
        assertTrue(splash is ActivitySplash)
        idleFor(1000)
        // Nothing starts after 1.0 s of looper time, but the login screen has started by 1.5 s.
        assertNull(shadowOf(splash).peekNextStartedActivity())
        idleFor(500)
        val login = next<ActivityLogin>(splash).get()
        assertTrue(splash.isFinishing)
        assertEquals("", login.findViewById<EditText>(R.id.attend_login_aca_number).text.toString())
        assertFalse(login.findViewById<CheckBox>(R.id.attend_login_auto_check).isChecked)
        // The password stored earlier is removed, and auto-login stays off.
        assertNull(PresentationStorage.getAcaPassWord())
        assertFalse(PresentationStorage.getAcaLoginAuto())
    }

    @Test
    fun loginStoresTheAccountOpensMainAndNextStartSignsInAgain() {
        val login = Robolectric.buildActivity(ActivityLogin::class.java).setup().get()
        // Ticking auto-login first makes the login keep the password and the flag.
        login.findViewById<CheckBox>(R.id.attend_login_auto_check).isChecked = true
        typeLogin(login, "1001", "staff", "1234")
        waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        val main = next<ActivityMain>(login).get()
        assertTrue(login.isFinishing)
        assertEquals("1001", PresentationStorage.getAcaNum())
        assertEquals("staff", PresentationStorage.getAcaID())
        assertEquals("1234", PresentationStorage.getAcaPassWord())
        assertTrue(PresentationStorage.getAcaLoginAuto())
        assertEquals("샘플학원", PresentationStorage.getAcaLoginInfo()?.company)
        main.finish()

        val again = Robolectric.buildActivity(ActivityLogin::class.java).setup().get()
        // A new login screen fills the code and id back in from storage.
        assertEquals("1001", again.findViewById<EditText>(R.id.attend_login_aca_number).text.toString())
        assertEquals("staff", again.findViewById<EditText>(R.id.attend_login_id).text.toString())

        // Clearing only the login info makes the splash sign in again. waitUntil returns once it
        // is stored back, then idleFor passes the splash delay.
        PresentationStorage.saveAcaLoginInfo(null)
        val splash = launch()
        waitUntil { PresentationStorage.getAcaLoginInfo() != null }
        idleFor(1500)
        next<ActivityMain>(splash)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun loginRefusesEmptyFieldsAndShowsEachRefusal() {
        val login = Robolectric.buildActivity(ActivityLogin::class.java).setup().get()
        typeLogin(login, "", "staff", "1234")
        // Empty fields toast at once, read without waiting, checked in the order code, id,
        // password.
        assertEquals("모바일 코드를 입력하세요.", ShadowToast.getTextOfLatestToast())
        typeLogin(login, "1001", "", "1234")
        assertEquals("아이디를 입력하세요.", ShadowToast.getTextOfLatestToast())
        typeLogin(login, "1001", "staff", "")
        assertEquals("비밀번호를 입력하세요.", ShadowToast.getTextOfLatestToast())

        for ((code, id, toast) in refusals) {
            typeLogin(login, code, id, "1234")
            // The refusal texts are partial, matched with contains by waitForToast.
            waitForToast(toast)
        }
        assertNull(shadowOf(login).peekNextStartedActivity())
        // No refusal opens main or stores the code.
        assertNull(PresentationStorage.getAcaNum())
    }

    @Test
    fun loginBackTwiceLeavesOnceOnlyWarns() {
        val login = Robolectric.buildActivity(ActivityLogin::class.java).setup().get()
        login.onBackPressed()
        // The first back only warns; the second finishes.
        assertFalse(login.isFinishing)
        assertEquals("'뒤로'버튼을 한번 더 누르시면 종료됩니다.", ShadowToast.getTextOfLatestToast())
        login.onBackPressed()
        assertTrue(login.isFinishing)
    }

    @Test
    fun autoLoginRefusedShowsWhyAndOpensLogin() {
        for ((code, id, toast) in refusals) {
            storeAutoLogin(code, id, "1234")
            val splash = launch()
            waitForToast(toast)
            idleFor(1500)
            next<ActivityLogin>(splash)
            // After each refused auto-login the password and flag are cleared, so the next round
            // stores them afresh.
            assertNull(PresentationStorage.getAcaPassWord())
            assertFalse(PresentationStorage.getAcaLoginAuto())
        }
    }

    @Test
    fun autoLoginWithServerDownShowsNetworkErrorAndOpensLogin() {
        // With the server gone the auto-login fails on the network. It toasts error_999, opens
        // login and stores no login info.
        standIn.stop()
        storeAutoLogin("1001", "staff", "1234")
        val splash = launch()
        waitForToast("error_999")
        idleFor(1500)
        next<ActivityLogin>(splash)
        assertNull(PresentationStorage.getAcaLoginInfo())
    }
}
