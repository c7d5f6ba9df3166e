/*
 * Follows the barcode path from ActivityMain into ActivityCode, handing tokens made by
 * main.stringToBase64 straight to its ZBarScannerView through showCode, without a camera. Each
 * accepted token becomes a server request. The answer shows as a coloured custom toast and, on a
 * check-in, as a row in the record list. openScanner grants the camera permission up front, while
 * one test answers the request by hand.
 */
package kr.co.zalnofen.presentation.presentation

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import android.graphics.drawable.ColorDrawable
import android.widget.FrameLayout
import android.widget.TextView
import kr.co.zalnofen.presentation.presentation.view.activity.ActivityCode
import kr.co.zalnofen.presentation.presentation.view.activity.ActivityMain
import me.dm7.barcodescanner.zbar.BarcodeFormat
import me.dm7.barcodescanner.zbar.ZBarScannerView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** The camera permission, ActivityCode and its scanner, and the record list. */
@RunWith(RobolectricTestRunner::class)
class QrCheckInTest {
    @get:Rule
    val standIn = StandIn()

    private fun openScanner(main: ActivityMain): ActivityController<ActivityCode> {
        // Granted up front, so the barcode button starts ActivityCode directly and next builds it
        // from that intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        main.findViewById<View>(R.id.barcode_btn).performClick()
        return next(main)
    }

    private fun ActivityCode.scanner() = findViewById<FrameLayout>(R.id.barcode_frame).getChildAt(0) as ZBarScannerView

    /**
     * Each record as its time text and content joined by a space, time in brackets first.
     */
    private fun ActivityCode.records() = rowTexts(findViewById(R.id.barcode_record_listview),
        R.id.adapter_barcode_record_time_text, R.id.adapter_barcode_record_content_text, " ")

    @Test
    fun scannedCodeChecksInAndIsRecorded() {
        val main = openMain().get()
        val code = openScanner(main).get()
        assertEquals("바코드로 기록", code.findViewById<TextView>(R.id.view_title_text).text)
        assertEquals("닫기", code.findViewById<TextView>(R.id.view_title_left_text).text)
        val scanner = code.scanner()

        // showCode returns whether the scanner took the token, fed here as if the camera had read
        // it.
        assertTrue(scanner.showCode(main.stringToBase64("11", "501").trim(), BarcodeFormat.QRCODE))
        // barcodeMp plays as soon as the token is taken, and mp plays after the check-in succeeds.
        assertTrue(code.barcodeMp!!.isPlaying)
        waitForToast("홍길동 님 설명회 출석되었습니다.")
        assertTrue(code.mp!!.isPlaying)
        assertEquals(View.GONE, code.findViewById<View>(R.id.progress_layout).visibility)
        assertTrue(code.records().single().matches(Regex("\\[\\d\\d:\\d\\d:\\d\\d] 입시 설명회  :  홍길동")))

        idleFor(1900)
        // 1.9 s of looper time after the last scan a new token is still refused. After 0.1 s more
        // it is taken, so the pause between scans ends within that step.
        assertFalse(scanner.showCode(main.stringToBase64("11", "502"), BarcodeFormat.QRCODE))
        idleFor(100)
        assertTrue(scanner.showCode(main.stringToBase64("11", "502"), BarcodeFormat.QRCODE))
        waitForToast("김영희 님 설명회 출석되었습니다.")
        assertTrue(code.records()[0].endsWith("입시 설명회  :  김영희"))
        assertEquals(2, code.records().size)

        code.finish()
        main.type("01012345678")
        main.commit()
        // A token check-in counts for the keypad too: the same person typed afterwards is already
        // handled.
        waitForToast("홍길동 님은 이미 처리되었습니다.")
    }

    @Test
    fun cameraPermissionIsAskedAndItsAnswerFollowed() {
        val main = openMain().get()
        main.findViewById<View>(R.id.barcode_btn).performClick()
        // Without a grant the button asks for CAMERA under CAMERA_PERMISION, which Robolectric
        // records as a started ACTION_REQUEST_PERMISSIONS activity.
        val request = shadowOf(main).lastRequestedPermission
        assertEquals(ActivityMain.CAMERA_PERMISION, request.requestCode)
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), request.requestedPermissions)
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).nextStartedActivity.action)

        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("바코드 인식 실행을 위해서는 카메라 권한을 설정해야 합니다.", toastText())
        // The denial toasts and starts nothing. nextStartedActivity above already consumed the
        // request activity, so peek sees null.
        assertNull(shadowOf(main).peekNextStartedActivity())

        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        next<ActivityCode>(main)
    }

    @Test
    fun scannerTakesCodesOnlyWhileTheCameraRuns() {
        val main = openMain().get()
        val controller = openScanner(main)
        val scanner = controller.get().scanner()
        controller.pause()
        // A paused scanner refuses tokens and takes them again after resume.
        assertFalse(scanner.showCode(main.stringToBase64("11", "501"), BarcodeFormat.QRCODE))
        controller.resume()
        assertTrue(scanner.showCode(main.stringToBase64("11", "501"), BarcodeFormat.QRCODE))
        waitForToast("출석되었습니다.")
    }

    /**
     * Custom toasts carry their colour as the TextView's ColorDrawable background, as
     * ToastUtil.showCustomToast sets it.
     */
    private fun toastColor() = ((ShadowToast.getLatestToast().view as TextView).background as ColorDrawable).color

    @Test
    fun refusedScansShowWhyInTheirColoursAndRecordNothing() {
        val main = openMain().get()
        val controller = openScanner(main)
        val code = controller.get()
        for ((token, toast, colour) in listOf(
            Triple(main.stringToBase64("13", "504"), "해당 설명회는 금일이 아닙니다.", R.color.toastColorRed),
            Triple(main.stringToBase64("11", "999"), "null 님은 설명회 명단에 없습니다.", R.color.toastColorRed))) {
            assertTrue(code.scanner().showCode(token, BarcodeFormat.QRCODE))
            waitForToast(toast)
            assertEquals(code.getColor(colour), toastColor())
            // Two seconds between scans, so the next token is not refused by the scan pause.
            idleFor(2000)
        }
        assertTrue(code.scanner().showCode(main.stringToBase64("12", "503"), BarcodeFormat.QRCODE))
        waitForToast("김영희 님 설명회 출석되었습니다.")
        assertEquals(code.getColor(R.color.toastColorBlue), toastColor())
        idleFor(2000)
        assertTrue(code.scanner().showCode(main.stringToBase64("12", "503"), BarcodeFormat.QRCODE))
        waitForToast("김영희 님은 이미 처리되었습니다.")
        assertEquals(code.getColor(R.color.toastColorYellow), toastColor())
        // Of the four scans only the first check-in is recorded; refusals and the repeat add no
        // row.
        assertEquals(1, code.records().size)

        code.titleView!!.findViewById<View>(R.id.view_title_right_view).performClick()
        // The right title view does not close the screen; the left one does.
        assertFalse(code.isFinishing)
        code.titleView!!.findViewById<View>(R.id.view_title_left_view).performClick()
        assertTrue(code.isFinishing)
    }
}
