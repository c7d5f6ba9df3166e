/*
 * Runs the login screen: it fills the mobile code and ID fields from PresentationStorage, and on a
 * button press it checks the three inputs and sends them through
 * RequestHttpClient.reqPresentationLogin. The result code in the callback picks a toast or, on
 * "200", saves the credentials, the auto-login choice and the response, then opens ActivityMain.
 * The back key needs two presses within FINISHP_INTERVAL_TIME to close the screen.
 */
package kr.co.zalnofen.presentation.presentation.view.activity

import android.content.Intent
import android.view.View

import com.google.api.client.http.HttpContent

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_login.*

import kr.co.zalnofen.presentation.network.http.HttpLoginResponse
import kr.co.zalnofen.presentation.network.http.common.RequestContents
import kr.co.zalnofen.presentation.network.http.common.RequestHttpClient
import kr.co.zalnofen.presentation.network.util.RequestUtil
import kr.co.zalnofen.presentation.presentation.R
import kr.co.zalnofen.presentation.presentation.util.PresentationStorage
import kr.co.zalnofen.presentation.presentation.util.etc.LogUtil
import kr.co.zalnofen.presentation.presentation.util.etc.ToastUtil
import kr.co.zalnofen.presentation.presentation.view.base.ActivityBase

class ActivityLogin : ActivityBase() ,View.OnClickListener{

    /**
     * Read from the checkbox at submit time and used later inside the async callback, so the saved
     * auto-login flag matches what was checked when the request went out.
     */
    var autoCheck: Boolean = false
    /**
     * Window in milliseconds within which a second back press closes the screen.
     */
    val FINISHP_INTERVAL_TIME: Long = 2000
    /**
     * Time of the last back press that showed the hint. Starting at 0 means the first press always
     * shows the hint.
     */
    var backKeyPressTime: Long = 0

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_login
    }

    override fun initializeView() {
        // Only the code and ID are refilled. The password field always starts empty.
        if(PresentationStorage.getAcaNum() != null){
            attend_login_aca_number.setText(PresentationStorage.getAcaNum())
        }
        if(PresentationStorage.getAcaID() != null){
            attend_login_id.setText(PresentationStorage.getAcaID())
        }
        attend_login_btn.setOnClickListener(this)
    }

    override fun onBackPressed() {
        // Example: a press at t=10000 stores 10000 and shows the hint. A press at 11500 is not
        // above 12000, so it exits. A press at 12500 would show the hint again.
        if(System.currentTimeMillis() > backKeyPressTime + FINISHP_INTERVAL_TIME){
            backKeyPressTime = System.currentTimeMillis()
            ToastUtil.showToast("'뒤로'버튼을 한번 더 누르시면 종료됩니다.")
            return
        }

        super.onBackPressed()
        finish()
    }

    override fun onClick(v: View?) {
        when{
            // A null view is ignored.
            v == null -> return
            v.id == attend_login_btn.id -> {
                val acaNum = attend_login_aca_number.text.toString()
                // Fields are checked in order: code, ID, password. The first empty one shows a
                // toast and stops before any request. Whitespace-only input passes, since only
                // isEmpty is checked.
                if(acaNum.isEmpty() ) {
                    ToastUtil.showToast("모바일 코드를 입력하세요.")
                    return
                }

                val acaID = attend_login_id.text.toString()
                if(acaID.isEmpty()){
                    ToastUtil.showToast("아이디를 입력하세요.")
                    return
                }

                val acaPassWord = attend_login_password.text.toString()
                if(acaPassWord.isEmpty()){
                    ToastUtil.showToast("비밀번호를 입력하세요.")
                    return
                }

                autoCheck = attend_login_auto_check.isChecked
                LogUtil.e(LOG_TAG, "autoCheck --- {}", autoCheck)

                // The keys mcode, id and pass form the login request body. ActivitySplash sends
                // the same keys.
                val dataMap = HashMap<String, String>()
                dataMap.put("mcode", acaNum)
                dataMap.put("id", acaID)
                dataMap.put("pass", acaPassWord)

                // If the body can't be built, the click ends silently with no toast.
                val httpParam: HttpContent = RequestContents.create().makeHttpContent(dataMap)?: return

                RequestHttpClient.create().reqPresentationLogin(httpParam, object : RequestUtil.OnCallBackListener<HttpLoginResponse>{
                    override fun onResult(result: HttpLoginResponse?) {
                        // A null response shows error_901. Otherwise the server's result code
                        // selects the branch.
                        result?.let {
                            LogUtil.e(LOG_TAG, result.toString())

                            when(it.result){
                                "100" -> { // 100 : 매장코드틀림
                                    ToastUtil.showToast("입력하신 모바일 코드가 확인되지 않습니다.\n학원 담당자에게 확인 후 다시 시도하여 주십시오.")
                                }

                                "101" -> { // 101 : 서비스 미지원 매장
                                    ToastUtil.showToast("현재 학원에서 출결(모바일) 서비스를 지원하고 있지 않습니다.\n 주)샘플소프트(0000-0000)으로 문의해 주십시오.")
                                }

                                "102" -> { // 102 : 로그인정보틀림
                                    ToastUtil.showToast("입력하신 로그인 정보가 확인되지 않습니다.\n학원 담당자에게 확인 후 다시 시도하여 주십시오.")
                                }

                                "200" -> {// 200 : 로그인 성공
                                    // Credentials are stored only after a successful login, so a
                                    // failed attempt never overwrites the values saved earlier.
                                    PresentationStorage.saveAcaNum(acaNum)
                                    PresentationStorage.saveAcaID(acaID)
                                    PresentationStorage.saveAcaPassWord(acaPassWord)
                                    PresentationStorage.saveAcaLoginAuto(autoCheck)
                                    PresentationStorage.saveAcaLoginInfo(it)

                                    // CLEAR_TOP plus finish keeps the login screen off the back
                                    // stack once the main screen opens.
                                    val intent = Intent(this@ActivityLogin, ActivityMain::class.java)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    startActivity(intent)
                                    finish()
                                }

                                else -> {
                                    // Any code other than 100, 101, 102 or 200 shows error_902.
                                    ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요. error_902")
                                }
                            }
                        } ?: ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요. error_901")
                    }

                    // A transport failure shows a fixed error_999 toast, and the error text is not
                    // displayed.
                    override fun onError(error: String) {
                        ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요. error_999")
                    }
                })
            }

            else -> {
                LogUtil.e(LOG_TAG, "else")
            }
        }
    }
}
