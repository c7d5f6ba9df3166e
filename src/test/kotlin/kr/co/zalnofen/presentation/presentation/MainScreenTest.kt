/*
 * Drives ActivityMain under Robolectric after a real sign-in made by openMain. It taps keypad
 * keys, buttons and list rows, then reads views, toasts, stored settings and the activity's media
 * player. Server answers arrive on other threads, so checks after a request go through waitUntil
 * or waitForToast, which pump the main looper. Timers, dialogs and drawer animations move on with
 * idleFor and settle. The number or academy code used picks which answer the StandIn server gives:
 * one registration, several, a refusal or none.
 */
package kr.co.zalnofen.presentation.presentation

import android.content.res.Configuration
import android.support.v4.widget.DrawerLayout
import android.view.View
import android.widget.ListView
import android.widget.TextView
import android.widget.ToggleButton
import kr.co.zalnofen.presentation.presentation.util.PresentationStorage
import kr.co.zalnofen.presentation.presentation.view.activity.ActivityLogin
import kr.co.zalnofen.presentation.presentation.view.activity.ActivityMain
import kr.co.zalnofen.presentation.presentation.view.fragment.FragmentAlert
import kr.co.zalnofen.presentation.presentation.view.fragment.FragmentClassList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The main screen: keypad, full list, drawer, logout and header. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @get:Rule
    val standIn = StandIn()

    private fun ActivityMain.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun ActivityMain.progressHidden() = findViewById<View>(R.id.progress_layout).visibility == View.GONE

    /**
     * Throws if attendDrawerView is still null, so call it only once the screen is set up.
     */
    private fun ActivityMain.drawerOpen() = findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(attendDrawerView!!)

    /**
     * Returns the first attached FragmentClassList, or null. Tests poll it to see a list dialog
     * open or close, and shownAlert does the same for FragmentAlert.
     */
    private fun ActivityMain.shownDialog(): FragmentClassList? =
        fragmentManager.fragments.filterIsInstance<FragmentClassList>().firstOrNull()

    private fun ActivityMain.shownAlert(): FragmentAlert? =
        fragmentManager.fragments.filterIsInstance<FragmentAlert>().firstOrNull()

    /**
     * Each row as class name and user name joined by '/', the form the expected lists below are
     * written in.
     */
    private fun rows(dialog: FragmentClassList) = rowTexts(dialog.list(),
        R.id.fragment_class_list_row_classname, R.id.fragment_class_list_row_username, "/")

    private fun FragmentClassList.list() = view.findViewById<ListView>(R.id.fragment_class_list_listview)

    /** Taps row [position] of the shown list. */
    private fun FragmentClassList.pick(position: Int) =
        with(list()) { performItemClick(adapter.getView(position, null, this), position, position.toLong()) }

    @Test
    fun keypadChecksInAPhoneWithOneRegistration() {
        val main = openMain().get()
        main.type("01012345678")
        assertEquals("01012345678", main.text(R.id.number))
        assertEquals(View.GONE, main.findViewById<View>(R.id.empty_number_text).visibility)
        main.commit()
        // Right after commit the progress overlay shows, because the answer comes back on another
        // thread.
        assertFalse(main.progressHidden())
        waitForToast("홍길동 님 설명회 출석되었습니다.")
        assertEquals("", main.text(R.id.number))
        assertTrue(main.progressHidden())
        // Storage was cleared by the rule, and with that default the check-in plays its sound
        // through mp.
        assertTrue(main.mp!!.isPlaying)
    }

    @Test
    fun keypadEditsTheNumberAndIgnoresShortNumbers() {
        val main = openMain().get()
        // '<' deletes the last digit: 1, 2, delete, 3 leaves 13.
        main.type("12<3")
        assertEquals("13", main.text(R.id.number))
        main.type("<<<")
        assertEquals("", main.text(R.id.number))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.empty_number_text).visibility)
        main.type("010123456")
        main.commit()
        // Nine digits are too short: commit keeps the number and shows no progress.
        assertEquals("010123456", main.text(R.id.number))
        assertTrue(main.progressHidden())
    }

    @Test
    fun keypadWithSeveralRegistrationsChecksInTheChosenSession() {
        val main = openMain().get()
        main.type("01087654321")
        main.commit()
        // A number with several registrations opens a chooser dialog of its sessions instead of
        // checking in at once.
        waitUntil { main.shownDialog() != null }
        val dialog = main.shownDialog()!!
        assertEquals("설명회 선택", dialog.view.findViewById<TextView>(R.id.fragment_class_list_title_text).text)
        assertEquals(listOf("수시 대비반/김영희", "진로 설명회/김영희"), rows(dialog))
        // Picking row 1 checks in for that session and closes the dialog.
        dialog.pick(1)
        waitForToast("김영희 님 설명회 출석되었습니다.")
        assertNull(main.shownDialog())

        main.type("01087654321")
        main.commit()
        waitUntil { main.shownDialog() != null }
        main.shownDialog()!!.pick(1)
        // The same pick again gets a different toast, so a repeat check-in is reported rather than
        // shown as new.
        waitForToast("김영희 님은 이미 처리되었습니다.")
    }

    @Test
    fun keypadShowsEachRefusal() {
        val main = openMain().get()
        main.type("01055556666")
        main.commit()
        waitForToast("해당 설명회는 금일이 아닙니다.")
        main.type("01099999999")
        main.commit()
        waitForToast("해당 번호는 설명회 명단에 없습니다.")
        // With the server process gone the request fails on the network, which gives the error_999
        // toast and hides progress again.
        standIn.stop()
        main.type("01012345678")
        main.commit()
        waitForToast("error_999")
        assertTrue(main.progressHidden())
    }

    @Test
    fun fullListShowsEveryRegistration() {
        val main = openMain().get()
        main.findViewById<View>(R.id.checklist_btn).performClick()
        waitUntil { main.shownDialog() != null }
        val dialog = main.shownDialog()!!
        assertEquals("전체 목록", dialog.view.findViewById<TextView>(R.id.fragment_class_list_title_text).text)
        assertEquals(listOf("수시 대비반/홍길동", "수시 대비반/김영희", "진로 설명회/김영희", "정시 특강/이철수"), rows(dialog))
        // Picking a row in the full list is not a check-in: the dialog stays open and no progress
        // shows.
        dialog.pick(0)
        idleFor(100)
        assertNotNull(main.shownDialog())
        assertTrue(main.progressHidden())
    }

    @Test
    fun fullListOfAnAcademyWithoutRegistrationsSaysSo() {
        // Academy 1003 signs in but has nothing to list, so the button only toasts and opens no
        // dialog.
        val main = openMain("1003").get()
        main.findViewById<View>(R.id.checklist_btn).performClick()
        waitForToast("기록된 내역이 없습니다.")
        assertNull(main.shownDialog())
    }

    @Test
    fun headerShowsDateTimeAndCompanyAndRenewsEachSecondUntilTheScreenCloses() {
        val controller = openMain()
        val main = controller.get()
        idleFor(10)
        // The date line uses the Korean locale with the weekday name, and the time must match
        // HH:mm:ss.
        assertEquals(SimpleDateFormat("yyyy년 MM월 dd일 E요일", Locale.KOREA).format(Date()), main.text(R.id.day_text))
        assertTrue(main.text(R.id.time_text).matches(Regex("\\d\\d:\\d\\d:\\d\\d")))
        assertEquals("샘플학원", main.text(R.id.association_name_text))
        // Blanking the time and idling one second shows that the clock rewrites it each second.
        main.findViewById<TextView>(R.id.time_text).text = ""
        idleFor(1000)
        assertTrue(main.text(R.id.time_text).isNotEmpty())
        controller.pause().stop().destroy()
        // After destroy, the same blanking stays empty, so the ticking stops with the screen.
        main.findViewById<TextView>(R.id.time_text).text = ""
        idleFor(1000)
        assertEquals("", main.text(R.id.time_text))
    }

    @Test
    fun recreatedScreenClosesTheListAndTheAlertThatLostTheirData() {
        val controller = openMain()
        controller.get().findViewById<View>(R.id.checklist_btn).performClick()
        waitUntil { controller.get().shownDialog() != null }
        // recreate() builds a new activity. The restored list fragment has lost its rows and must
        // be dismissed, and the logout alert below likewise.
        controller.recreate()
        idleFor(100)
        assertNull(controller.get().shownDialog())
        controller.get().findViewById<View>(R.id.setting_logout_btn).performClick()
        idleFor(100)
        assertNotNull(controller.get().shownAlert())
        controller.recreate()
        idleFor(100)
        assertNull(controller.get().shownAlert())
    }

    @Test
    fun rotationKeepsTheNumberAndTheDrawer() {
        val controller = openMain()
        val main = controller.get()
        main.type("0101")
        main.findViewById<View>(R.id.setting_btn).performClick()
        settle(main)
        assertTrue(main.drawerOpen())
        val landscape = Configuration(main.resources.configuration)
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE
        // The same instance must come back, so the typed 0101 and the open drawer are kept rather
        // than rebuilt.
        controller.configurationChange(landscape)
        idleFor(100)
        assertTrue(main === controller.get())
        assertEquals("0101", main.text(R.id.number))
        assertTrue(main.drawerOpen())
        // Typing appends to the kept number: 0101 then 2 gives 01012.
        main.type("2")
        assertEquals("01012", main.text(R.id.number))
    }

    @Test
    fun drawerOpensClosesAndBackClosesItFirst() {
        val main = openMain().get()
        main.findViewById<View>(R.id.setting_btn).performClick()
        // settle draws and idles 60 frames of 16 ms, so the drawer animation ends before the
        // check.
        settle(main)
        assertTrue(main.drawerOpen())
        assertTrue(main.isSlide)
        assertEquals("버전 1.0", main.text(R.id.channel_version_text))
        main.findViewById<View>(R.id.setting_btn).performClick()
        settle(main)
        assertFalse(main.drawerOpen())
        assertFalse(main.isSlide)

        main.findViewById<View>(R.id.setting_btn).performClick()
        settle(main)
        // With the drawer open, back closes it and does not finish the screen.
        main.onBackPressed()
        settle(main)
        assertFalse(main.drawerOpen())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        // With the drawer closed, the first back only toasts a warning, and the next one finishes.
        assertEquals("'뒤로'버튼을 한번 더 누르시면 종료됩니다.", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun soundToggleStartsFromTheStoredSettingAndSilencesCheckIns() {
        PresentationStorage.saveSound(false)
        val main = openMain().get()
        val toggle = main.findViewById<ToggleButton>(R.id.setting_sound_toggle)
        assertFalse(toggle.isChecked)
        toggle.performClick()
        assertTrue(PresentationStorage.isSound())
        toggle.performClick()
        assertFalse(PresentationStorage.isSound())
        main.type("01012345678")
        main.commit()
        waitForToast("출석되었습니다.")
        // With sound off the check-in creates no player, so mp stays null.
        assertNull(main.mp)
    }

    @Test
    fun logoutAsksThenClearsTheLogin() {
        val main = openMain().get()
        main.findViewById<View>(R.id.setting_logout_btn).performClick()
        idleFor(100)
        val alert = main.shownAlert()!!
        val view = alert.view
        assertEquals("로그아웃", view.findViewById<TextView>(R.id.dialog_title_text).text)
        assertEquals("취 소", view.findViewById<TextView>(R.id.dialog_cancel_text).text)
        assertEquals("확 인", view.findViewById<TextView>(R.id.dialog_confirm_text).text)
        assertFalse(alert.isCancelable)
        view.findViewById<View>(R.id.dialog_cancel_layout).performClick()
        idleFor(100)
        assertNull(main.shownAlert())
        // Cancel closes the alert and keeps the stored login info.
        assertNotNull(PresentationStorage.getAcaLoginInfo())

        main.findViewById<View>(R.id.setting_logout_btn).performClick()
        idleFor(100)
        val confirm = main.shownAlert()!!
        confirm.view.findViewById<View>(R.id.dialog_confirm_layout).performClick()
        // Confirm starts ActivityLogin, finishes main, and clears the login info, the password and
        // the auto-login flag.
        next<ActivityLogin>(main)
        assertTrue(main.isFinishing)
        assertNull(PresentationStorage.getAcaLoginInfo())
        assertNull(PresentationStorage.getAcaPassWord())
        assertFalse(PresentationStorage.getAcaLoginAuto())
        // A fresh launch then waits out the splash delay and opens login, as nothing is stored for
        // auto-login.
        val splash = launch()
        idleFor(1500)
        next<ActivityLogin>(splash)
    }
}
