/*
 * Runs an attendance check-in screen for briefing sessions. A numeric keypad builds a phone
 * number, which is posted with the stored mcode to fetch that person's sessions; the chosen
 * session's classid and sid are joined, Base64-encoded and posted again to record attendance. A
 * settings drawer hosts a FragmentSlide, a barcode button opens ActivityCode once camera
 * permission is granted, and a checklist button shows every session in a dialog. A self-reposting
 * runnable on clockHandler refreshes the date and time every second until onDestroy clears it. On
 * rotation the typed number is kept in attendNumberText and the layout is rebuilt by initView,
 * which uses isSlide to restore the drawer.
 */
package kr.co.zalnofen.presentation.presentation.view.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.ActivityCompat
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.support.v4.widget.DrawerLayout
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

import kr.co.zalnofen.presentation.network.http.HttpCheckResponse
import kr.co.zalnofen.presentation.network.http.HttpClassListResponse
import kr.co.zalnofen.presentation.network.http.common.RequestContents
import kr.co.zalnofen.presentation.network.http.common.RequestHttpClient
import kr.co.zalnofen.presentation.network.util.RequestUtil
import kr.co.zalnofen.presentation.presentation.R
import kr.co.zalnofen.presentation.presentation.util.PresentationStorage
import kr.co.zalnofen.presentation.presentation.util.etc.LogUtil
import kr.co.zalnofen.presentation.presentation.util.etc.ToastUtil
import kr.co.zalnofen.presentation.presentation.view.base.ActivityBase
import kr.co.zalnofen.presentation.presentation.view.fragment.FragmentClassList
import kr.co.zalnofen.presentation.presentation.view.fragment.FragmentSlide

/*
    Description : 메인 페이지
 */

class ActivityMain : ActivityBase(), View.OnClickListener, DrawerLayout.DrawerListener {

    /**
     * Double-press window in milliseconds: a second back press less than 2000 ms after the warning
     * closes the activity.
     */
    val FINISHP_INTERVAL_TIME: Long = 2000
    /**
     * Time of the last back press that showed the exit warning. It starts at 0, so the first press
     * is always past 0 + 2000 and only warns.
     */
    var backKeyPressTime: Long = 0

    /**
     * Carries the keypad number across a handled configuration change: onConfigurationChanged
     * stores it before re-inflating the layout, and initView writes it back into the number view.
     */
    var attendNumberText: String? = null
    var associationTitleText: String? = null


    //권한 코드
    companion object {
        /**
         * Request code passed to requestPermissions for the camera and matched again in
         * onRequestPermissionsResult.
         */
        const val CAMERA_PERMISION = 0x9901
    }

    //프레그먼트 매니저
    var fm: FragmentManager? = null

    //세팅 슬라이드
    var settingSlide: FragmentSlide? = null
    /**
     * True while the drawer is open. The drawer callbacks set it, and initView reads it after the
     * layout is rebuilt to reopen or close the drawer without animation.
     */
    var isSlide: Boolean = false
    //뷰
    var attendDrawerView: View? = null
    /**
     * At most one player is held at a time: a successful check-in stops and releases the previous
     * one before creating a new one, and onDestroy releases the last.
     */
    var mp: MediaPlayer? = null

    //날자 포매터
    val dayFormat = SimpleDateFormat("yyyy년 MM월 dd일 E요일", Locale.KOREA)
    /**
     * dayFormat gives year, month, day and the Korean weekday name. timeFormat gives 24-hour time
     * with seconds, such as 14:05:09. The clock runnable in initializeView formats both once per
     * second.
     */
    val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.KOREA)

    //날자 핸들러
    var clockHandler = Handler(Looper.getMainLooper())

    var checked: Int = 1


    /*
        Description : 백버튼 클릭
     */
    override fun onBackPressed() {

        // An open drawer is closed first and the press stops there, so a press that closes the
        // drawer never counts toward the double-press exit.
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)

        if (drawerLayout != null) {
            if (drawerLayout.isEnabled && drawerLayout.isDrawerOpen(attendDrawerView)) {
                drawerLayout.closeDrawer(attendDrawerView)
                return
            }
        }


        // 2초내 백버튼 눌럿을시 종료

        if (System.currentTimeMillis() > backKeyPressTime + FINISHP_INTERVAL_TIME) {
            // Outside the window this press is recorded and a warning toast asks for one more
            // press. Pressing at t and again at t + 1500 ms exits; pressing again at t + 2500 ms
            // only warns again.
            backKeyPressTime = System.currentTimeMillis()
            ToastUtil.showToast("'뒤로'버튼을 한번 더 누르시면 종료됩니다.")

        } else {
            // Inside the window the base handler runs and finish closes the screen.
            super.onBackPressed()
            finish()

        }
    }


    /**
     * FragmentClassList calls this with the session row the user taps in the list dialog.
     */
    interface OnClassClickListener {
        fun OnItemClick(item: HttpClassListResponse.HttpClass)
    }

    /*
        Description : 드로어 수납
     */
    override fun onDrawerClosed(drawerView: View?) {
        // Only runs when the slide fragment's container has a third child. It then walks the
        // drawer's first child (a FrameLayout), that view's first LinearLayout and that layout's
        // first LinearLayout. It disables child 1, enables child 2 and re-initializes the slide
        // fragment. The casts require exactly this view nesting.
        isSlide = false
        // 0번째 레이아웃 뷰
        if ((settingSlide?.mContainer as LinearLayout).getChildAt(2) != null) {
            // 1번째 레이아웃 뷰
            val firstLayout = (drawerView as LinearLayout).getChildAt(0)
            if (firstLayout != null) {
                val secondLayout = (firstLayout as FrameLayout).getChildAt(0)
                if (secondLayout != null) {
                    val thirdLayout = (secondLayout as LinearLayout).getChildAt(0)
                    if (thirdLayout != null) {
                        val tempView = thirdLayout as LinearLayout
                        tempView.getChildAt(1).isEnabled = false
                        tempView.getChildAt(2).isEnabled = true
                        settingSlide?.initialize()
                    }
                }
            }
        }
    }

    /**
     * Required by DrawerListener; drag progress and state changes need no handling on this screen.
     */
    override fun onDrawerStateChanged(newState: Int) {

    }

    override fun onDrawerSlide(drawerView: View?, slideOffset: Float) {

    }

    /*
        Description : 드로어 펼침
     */
    override fun onDrawerOpened(drawerView: View?) {
        // Runs the same child reset and initialize as onDrawerClosed, so the slide shows the same
        // starting state whichever way the drawer moved; only isSlide differs.
        isSlide = true

        //0번째 레이아웃 뷰
        if ((settingSlide?.mContainer as LinearLayout).getChildAt(2) != null) {
            // 1번째 레이아웃 뷰
            val firstLayout = (drawerView as LinearLayout).getChildAt(0)
            if (firstLayout != null) {

                val secondLayout = (firstLayout as FrameLayout).getChildAt(0)
                if (secondLayout != null) {
                    val thirdLayout = (secondLayout as LinearLayout).getChildAt(0)
                    if (thirdLayout != null) {
                        val tempView = thirdLayout as LinearLayout
                        tempView.getChildAt(1).isEnabled = false
                        tempView.getChildAt(2).isEnabled = true
                        settingSlide?.initialize()
                    }
                }
            }
        }
    }

    /**
     * The list dialog most recently created. The item-click listener dismisses it through this
     * field, so it is assigned just before each show.
     */
    lateinit var dialog: FragmentClassList

    /*
    Description : 각종 클릭 이벤트
 */
    override fun onClick(v: View?) {

        if (v != null) {
            // Each branch compares against the id of a view looked up at click time. Every listed
            // view must therefore exist in the current layout, and branches are tried in order
            // until one matches.
            when (v.id) {

                findViewById<Button>(R.id.setting_btn).id -> {
                    // The settings button toggles the drawer that holds the slide fragment.
                    if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(attendDrawerView)) {
                        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(attendDrawerView)
                    } else {
                        findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(attendDrawerView)
                    }
                }

                //숫자 키패드 관련 버튼
                findViewById<TextView>(R.id.keyboard_0).id -> {
                    // Each digit key appends one character to the number view. No length limit is
                    // applied while typing.
                    findViewById<TextView>(R.id.number).append("0")
                }

                findViewById<TextView>(R.id.keyboard_1).id -> {
                    findViewById<TextView>(R.id.number).append("1")
                }

                findViewById<TextView>(R.id.keyboard_2).id -> {
                    findViewById<TextView>(R.id.number).append("2")
                }

                findViewById<TextView>(R.id.keyboard_3).id -> {
                    findViewById<TextView>(R.id.number).append("3")
                }

                findViewById<TextView>(R.id.keyboard_4).id -> {
                    findViewById<TextView>(R.id.number).append("4")
                }

                findViewById<TextView>(R.id.keyboard_5).id -> {
                    findViewById<TextView>(R.id.number).append("5")
                }
                findViewById<TextView>(R.id.keyboard_6).id -> {
                    findViewById<TextView>(R.id.number).append("6")
                }
                findViewById<TextView>(R.id.keyboard_7).id -> {
                    findViewById<TextView>(R.id.number).append("7")
                }
                findViewById<TextView>(R.id.keyboard_8).id -> {
                    findViewById<TextView>(R.id.number).append("8")
                }
                findViewById<TextView>(R.id.keyboard_9).id -> {
                    findViewById<TextView>(R.id.number).append("9")
                }

                findViewById<TextView>(R.id.keyboard_delete).id -> {
                    // Delete removes the last character, for example "0101" becomes "010". Empty
                    // text is left unchanged.
                    if (findViewById<TextView>(R.id.number).text != null) {
                        if (findViewById<TextView>(R.id.number).text.isNotEmpty()) {
                            findViewById<TextView>(R.id.number).text =
                                    findViewById<TextView>(R.id.number).text.subSequence(0,
                                            findViewById<TextView>(R.id.number).text.length - 1).toString()
                        }
                    }
                }

                findViewById<TextView>(R.id.keyboard_commit).id -> {
                    // The text is taken as typed; nothing is trimmed despite the name.
                    val trim = findViewById<TextView>(R.id.number).text.toString()

                    // Numbers shorter than 10 characters are ignored with no message. A 9-digit
                    // entry does nothing; 10 or 11 digits go on to the request.
                    if (trim.length < 10) {
                        //팝업 안함
                        return
                    }

                    //리스트 호출로
                    findViewById<TextView>(R.id.number).text = ""

                    // The keypad is cleared before sending. The request carries hp with the typed
                    // number, plus mcode when one is stored.
                    val request = HashMap<String, String>()

                    // When no mcode is stored the key is left out of the request rather than sent
                    // empty.
                    var acaNum = PresentationStorage.getAcaNum()

                    if (acaNum != null) {
                        request.put("mcode", acaNum)
                    }

                    request.put("hp", trim)

                    // If makeHttpContent returns null nothing is sent and the progress layout
                    // stays hidden.
                    val content = RequestContents.create().makeHttpContent(request)

                    if (content != null) {
                        // The progress overlay stays visible until one of the callbacks below
                        // hides it.
                        findViewById<RelativeLayout>(R.id.progress_layout).visibility = View.VISIBLE
                        RequestHttpClient.create()
                                .reqPresentationClassList(content, object :
                                        RequestUtil.OnCallBackListener<HttpClassListResponse> {
                                    override fun onResult(result: HttpClassListResponse?) {

                                        if (result != null) {

                                            // Status arrives as a string. 200 carries the session
                                            // list, 101 gives a general error, 0 means the number
                                            // is not on the session list, and any other value
                                            // shows error_902.
                                            when (result.status) {

                                                //성공
                                                "200" -> {

                                                    if (result.list != null) {
                                                        //리스트 체크 팝업
                                                        LogUtil.e(LOG_TAG, "result = {}", result.toString())

                                                        // A single match checks in immediately. Several
                                                        // matches open a selection dialog. An empty list,
                                                        // like a null list, shows error_903.
                                                        if (result.list!!.size >= 1) {

                                                            if (result.list!!.size == 1) {
                                                                val single = result.list!![0]

                                                                if (single.classid != null) {
                                                                    // The classid and sid become the Base64 t parameter
                                                                    // of requestCheck. A null classid shows error_904
                                                                    // instead.
                                                                    requestCheck(stringToBase64(single.classid!!,
                                                                            single.sid!!))
                                                                } else {
                                                                    ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요. error_904")
                                                                }

                                                            } else {
                                                                // A tap in the dialog gets the same classid check
                                                                // and request as the single-match path, and the
                                                                // dialog is dismissed whether the request was made
                                                                // or not.
                                                                dialog = FragmentClassList("설명회 선택",
                                                                        result.list!!,
                                                                        object : OnClassClickListener {
                                                                            override fun OnItemClick(
                                                                                    item: HttpClassListResponse.HttpClass,
                                                                            ) {

                                                                                if (item.classid != null) {
                                                                                    requestCheck(stringToBase64(item.classid!!,
                                                                                            item.sid!!))
                                                                                } else {
                                                                                    ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요. error_904")
                                                                                }

                                                                                dialog.dismiss()

                                                                            }
                                                                        })

                                                                dialog.isCancelable = true
                                                                // Cancelable, so tapping outside or pressing back
                                                                // closes the dialog without a check-in.
                                                                dialog.show(fragmentManager, javaClass.name)
                                                            }
                                                        } else {
                                                            ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요. error_903")
                                                        }

                                                    } else {
                                                        ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요. error_903")
                                                    }
                                                }

                                                "101" -> {
                                                    // Status 101 shows a general error without a code
                                                    // here, while the checklist and check-in paths add
                                                    // error_101.
                                                    ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.")
                                                }

                                                //없는 번호
                                                "0" -> {
                                                    // Status 0 means the typed number is not on the
                                                    // session list.
                                                    ToastUtil.showToast("해당 번호는 설명회 명단에 없습니다.")
                                                }

                                                //그외
                                                else -> {
                                                    ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요. error_902")
                                                }
                                            }
                                        } else {
                                            // A null result body shows error_901.
                                            ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요. error_901")

                                        }

                                        // Hidden after every outcome above, including a null
                                        // result.
                                        findViewById<RelativeLayout>(R.id.progress_layout).visibility =
                                                View.GONE
                                    }

                                    // Transport failures show error_999 and also hide the overlay.
                                    override fun onError(error: String) {
                                        //에러메시지

                                        ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요. error_999")

                                        findViewById<RelativeLayout>(R.id.progress_layout).visibility =
                                                View.GONE
                                    }
                                })

                    }
                }

                //바코드 찍기
                findViewById<Button>(R.id.barcode_btn).id -> {
                    // Without camera permission the runtime request is made, and
                    // onRequestPermissionsResult starts ActivityCode if it is granted. With
                    // permission, ActivityCode starts directly.
                    if (ContextCompat.checkSelfPermission(this,
                                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(this,
                                arrayOf(Manifest.permission.CAMERA),
                                CAMERA_PERMISION)

                    } else {
                        val intent = Intent(this, ActivityCode::class.java)

                        // With CLEAR_TOP, if ActivityCode is already in the task, the activities
                        // above it are closed and it receives the intent instead of a second copy
                        // being stacked.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        startActivity(intent)
                    }
                }

                //새로고침 전체
                findViewById<Button>(R.id.checklist_btn).id -> {

                    // Sends the same class-list request as the keypad commit but with no hp, so
                    // only mcode goes to the server. The result is shown as a full list.
                    val request = HashMap<String, String>()

                    var acaNum = PresentationStorage.getAcaNum()

                    if (acaNum != null) {
                        request.put("mcode", acaNum)
                    }

                    val content = RequestContents.create().makeHttpContent(request)

                    if (content != null) {
                        findViewById<RelativeLayout>(R.id.progress_layout).visibility = View.VISIBLE
                        RequestHttpClient.create()
                                .reqPresentationClassList(content, object :
                                        RequestUtil.OnCallBackListener<HttpClassListResponse> {
                                    override fun onResult(result: HttpClassListResponse?) {
                                        if (result != null) {

                                            when (result.status) {
                                                "200" -> {

                                                    if (result.list != null) {
                                                        //리스트 체크 팝업
                                                        LogUtil.e(LOG_TAG, "result = {}", result.toString())
                                                        // An empty list here means nothing is recorded,
                                                        // which gets an informational toast instead of
                                                        // error_903.
                                                        if (result.list!!.size >= 1) {

                                                            // In this listing, tapping a row runs no code; the
                                                            // dialog is closed by cancelling it.
                                                            dialog = FragmentClassList("전체 목록",
                                                                    result.list!!,
                                                                    object : OnClassClickListener {
                                                                        override fun OnItemClick(
                                                                                item: HttpClassListResponse.HttpClass,
                                                                        ) {
                                                                        }
                                                                    })

                                                            dialog.isCancelable = true
                                                            dialog.show(fragmentManager, javaClass.name)

                                                        } else {
                                                            ToastUtil.showToast("기록된 내역이 없습니다.")
                                                        }

                                                    } else {
                                                        ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요. error_903")
                                                    }
                                                }

                                                "101" -> {
                                                    // In this path, status 101 and 0 map to error_101
                                                    // and error_100. The keypad path treats 0 as a
                                                    // number not on the list.
                                                    ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요. error_101")
                                                }

                                                "0" -> {
                                                    ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요. error_100")
                                                }

                                                else -> {
                                                    ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요. error_902")
                                                }
                                            }

                                        } else {
                                            ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요. error_901")

                                        }

                                        // Hidden after every result outcome, as in the keypad
                                        // path.
                                        findViewById<RelativeLayout>(R.id.progress_layout).visibility =
                                                View.GONE
                                    }

                                    override fun onError(error: String) {
                                        //에러메시지
                                        ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요. error_999")
                                        findViewById<RelativeLayout>(R.id.progress_layout).visibility =
                                                View.GONE
                                    }
                                })
                    }
                }
                else -> {
                    // Clicks from any other view with this listener only log.
                    LogUtil.e(LOG_TAG, "else ===")

                }
            }
        }
    }


    /*
        Description : 번호 출석 체크
     */
    fun requestCheck(param: String) {
        // Posts the encoded session key as t, with mcode when stored. It reports the outcome
        // through a coloured toast and, on success, an optional sound.
        val request = HashMap<String, String>()

        val acaNum = PresentationStorage.getAcaNum()

        if (acaNum != null) {
            request.put("mcode", acaNum)
        }

        // Base64.DEFAULT output ends with a newline, and trim removes it before the value goes
        // into the request.
        request.put("t", param.trim())

        val content = RequestContents.create().makeHttpContent(request)

        if (content != null) {
            findViewById<RelativeLayout>(R.id.progress_layout).visibility = View.VISIBLE
            RequestHttpClient.create().reqPresentationCheck(content, object :
                    RequestUtil.OnCallBackListener<HttpCheckResponse> {
                override fun onResult(result: HttpCheckResponse?) {

                    if (result != null) {
                        // The toasts give each status its meaning. 200 is checked in, 105 means
                        // the session is not today, 0 means not on the list, and 102 means already
                        // processed; 101 and any other value show error codes.
                        when (result.status) {

                            "200" -> {
                                // The sound plays only when enabled in storage. The old player is
                                // stopped and released first, so repeated check-ins never hold
                                // more than one.
                                if (PresentationStorage.isSound()) {
                                    if (mp != null) {
                                        mp?.stop()
                                        mp?.release()
                                        mp = null
                                    }
                                    mp = MediaPlayer.create(applicationContext, R.raw.ok)
                                    mp?.start()
                                }
                                // sname from the response is put into the message: blue background
                                // for success, red for the refusals below and yellow with black
                                // text for an already processed check-in.
                                ToastUtil.showCustomToast(result.sname + " 님 설명회 출석되었습니다.",
                                        R.color.toastColorBlue,
                                        R.color.toastColorWhite)

                            }

                            "105" -> {
                                ToastUtil.showCustomToast("해당 설명회는 금일이 아닙니다.",
                                        R.color.toastColorRed,
                                        R.color.toastColorWhite)

                            }

                            "0" -> {
                                ToastUtil.showCustomToast(result.sname + " 님은 설명회 명단에 없습니다.", R.color.toastColorRed, R.color.toastColorWhite)
                            }
                            "102" -> {
                                ToastUtil.showCustomToast(result.sname + " 님은 이미 처리되었습니다. ",
                                        R.color.toastColorYellow,
                                        R.color.blackColor)

                            }
                            "101" -> {
                                ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요. error_101")
                            }
                            else -> {
                                ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요. error_902")

                            }
                        }
                    } else {
                        ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요. error_901")

                    }

                    // The overlay is hidden after every status and after a null result.
                    findViewById<RelativeLayout>(R.id.progress_layout).visibility = View.GONE

                }

                // The overlay is hidden before the error toast, the reverse of the order in
                // onResult.
                override fun onError(error: String) {
                    //에러메시지
                    findViewById<RelativeLayout>(R.id.progress_layout).visibility = View.GONE
                    ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요. error_999")
                }
            })
        }
    }

    /*
        Description : base64 변환
     */
    fun stringToBase64(classId: String, sid: String): String {
        // Joins classId and sid with a caret and encodes the UTF-8 bytes with Base64.DEFAULT. For
        // classId "A" and sid "B" the param is "A^B", the bytes are 41 5E 42 and the result is
        // "QV5C" followed by a newline.
        val param: String = classId + "^" + sid

        val data = param.toByteArray(charset = Charset.forName("UTF-8"))

        val base64Param = Base64.encodeToString(data, Base64.DEFAULT)
        // Both the plain and the encoded value are written to the log on every call.
        LogUtil.e(LOG_TAG, "param = {}", param)
        LogUtil.e(LOG_TAG, "base64 = {}", base64Param)

        return base64Param
    }

    //권한 요청
    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only the camera request code is handled. An empty grantResults, as when the request is
        // interrupted, is treated as a denial and shows the permission toast.
        when (requestCode) {
            CAMERA_PERMISION -> {

                // 권한이 부여된 경우
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Same launch as the barcode button when permission already exists.
                    val intent = Intent(this, ActivityCode::class.java)

                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)

                } else {
                    // 권한이 거부된 경우
                    ToastUtil.showToast("바코드 인식 실행을 위해서는 카메라 권한을 설정해야 합니다.")

                }
            }
        }

    }

    /*
        Description : 저장
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        // Only logs and delegates; the keypad text is kept across rotation through
        // attendNumberText, not through this bundle.
        LogUtil.e(LOG_TAG, "onsaveinstancestate ===")
        super.onSaveInstanceState(outState)

    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        LogUtil.e(LOG_TAG, "onRestoreInstanceState ===")
        super.onRestoreInstanceState(savedInstanceState)

    }

    override fun onDestroy() {
        // The clock stops re-posting itself and the last check-in sound is let go with the screen.
        clockHandler.removeCallbacksAndMessages(null)
        mp?.release()
        mp = null
        super.onDestroy()
    }

    /*
        Description : 액티비티 리소스 연결
     */
    override fun getLayoutResourceId(): Int {
        // Used by the base class and again by onConfigurationChanged when the layout is
        // re-inflated.
        return R.layout.activity_main
    }

    /*
        Description : 액티비티 리소스별 초기화
     */
    override fun initializeView() {

        // Views and listeners are set up first, then the clock starts: its first tick comes after
        // 10 ms and every later one after 1000 ms.
        initView()

        //날자 핸들러
        clockHandler.postDelayed(object : Runnable {
            override fun run() {
                // The views are looked up on every tick, so the clock keeps updating the new views
                // after setContentView replaces the layout on rotation.
                findViewById<TextView>(R.id.day_text).text = dayFormat.format(Date())
                findViewById<TextView>(R.id.time_text).text = timeFormat.format(Date())
                // Reposting itself keeps the clock running until onDestroy removes all pending
                // callbacks from clockHandler.
                clockHandler.postDelayed(this, 1000)
            }
        }, 10)

    }

    /*
    Description : 뷰 초기화
  */
    fun initView() {

        // 텍스트 바뀌였다 감지 하는 리스너
        findViewById<TextView>(R.id.number).addTextChangedListener(object : TextWatcher {
            // Shows the empty-number placeholder whenever the number view is empty, including
            // after delete clears the last digit or a commit clears the field.
            override fun afterTextChanged(s: Editable?) {

                if (s == null || s.isEmpty()) {
                    findViewById<TextView>(R.id.empty_number_text).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.empty_number_text).visibility = View.GONE

                }


            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        //타이틀

        PresentationStorage.getAcaLoginInfo()?.let {
            // The header shows the company from the stored login info only when both the info and
            // its company are present.
            if (it.company != null) {
                findViewById<TextView>(R.id.association_name_text).text = it.company
            }
        }

        //화면 회전했을때 처리
        attendNumberText?.let {
            // Runs after the watcher is attached, so restoring a saved number also hides the
            // placeholder.
            findViewById<TextView>(R.id.number).text = it
        }


        //슬라이드
        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(this)
        // A new FragmentSlide is created on every initView, including after a rotation, and takes
        // the place of the one before it in slide_frame.
        settingSlide = FragmentSlide()
        // The drawer child passed to every open, close and isDrawerOpen call in this class.
        attendDrawerView = findViewById<LinearLayout>(R.id.drawer)
        // The slide fragment goes through supportFragmentManager. State loss is allowed because
        // initView also runs from onConfigurationChanged.
        fm = supportFragmentManager

        fm?.let {
            settingSlide?.let { slideFragment ->
                it.beginTransaction().replace(R.id.slide_frame, slideFragment).commitAllowingStateLoss()

                // The drawer is set to match isSlide without animation, so after a rotation it
                // appears as it was before.
                if (isSlide) {
                    if (!findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(attendDrawerView)) {
                        findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(attendDrawerView, false)
                    }
                } else {
                    if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(attendDrawerView)) {
                        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(attendDrawerView, false)
                    }
                }

                // The slide fragment is initialized right after the replace is committed, on every
                // initView.
                slideFragment.initialize()

            }
        }
    }

    //화면 돌아갔을때
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)

        // This callback only runs for changes the manifest declares the activity handles itself.
        // The activity is then not recreated, so the layout is rebuilt here by hand for portrait
        // or landscape.
        newConfig?.let {

            if ((newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
                    || (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)) {

                // The typed number must be read before setContentView, because the new layout
                // starts with an empty number view.
                if (findViewById<TextView>(R.id.number).text != null) {
                    attendNumberText = findViewById<TextView>(R.id.number).text.toString()
                }

                // Re-inflating replaces every view, so initView must run again to reattach the
                // watcher, drawer listener and slide fragment.
                setContentView(getLayoutResourceId())
                initView()
            }
        }

    }

    /*
     Description : 액티비티 리턴
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Delegates only; ActivityCode is started with startActivity, so no result comes back here
        // from it.
        super.onActivityResult(requestCode, resultCode, data)

    }

}
