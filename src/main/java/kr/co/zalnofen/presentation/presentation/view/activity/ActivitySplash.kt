/*
 * Decides where the app goes after the splash screen. isAutoLogin loads the stored code, ID and
 * password into fields and reports the stored auto-login flag. If the flag is set, those fields
 * are sent as a login request. A "200" response saves the new login info and opens ActivityMain.
 * Every other outcome goes through toLogout, which clears the stored password and flag and opens
 * ActivityLogin. Both moves go through the shared handler after SPLACH_DISPLAY_LENGTH, and
 * onDestroy cancels any move still pending.
 */
package kr.co.zalnofen.presentation.presentation.view.activity

import android.content.Intent
import android.os.Handler

import com.google.api.client.http.HttpContent

import java.util.HashMap

import kr.co.zalnofen.presentation.network.http.common.RequestContents
import kr.co.zalnofen.presentation.network.http.common.RequestHttpClient
import kr.co.zalnofen.presentation.network.util.RequestUtil
import kr.co.zalnofen.presentation.presentation.R
import kr.co.zalnofen.presentation.presentation.util.PresentationStorage
import kr.co.zalnofen.presentation.presentation.util.etc.LogUtil
import kr.co.zalnofen.presentation.presentation.util.etc.ToastUtil
import kr.co.zalnofen.presentation.presentation.view.base.ActivityBase

import kr.co.zalnofen.presentation.network.http.HttpLoginResponse

class ActivitySplash : ActivityBase() {

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_splash
    }

    /**
     * Delay in milliseconds before either move, to main or to login.
     */
    var SPLACH_DISPLAY_LENGTH: Long = 1500

    /**
     * These three fields are filled by isAutoLogin from storage and stay null when nothing is
     * stored.
     */
    var acaNum: String? = null
    var acaID: String? = null
    var acaPassWord: String? = null

    // Carries the delayed move to the next screen, which is dropped if the splash is closed first.
    val handler = Handler()

    /**
     * isAutoLogin has to run first because it fills acaNum, acaID and acaPassWord, which the map
     * below reads.
     */
    override fun initializeView() {

        if (isAutoLogin()) {
            val dataMap = HashMap<String, String>()

            // A missing stored value is left out of the map instead of being sent as an empty
            // string, and the request is still made with the fields that remain.
            if(acaNum != null){
                dataMap.put("mcode", acaNum!!)
            }

            if(acaID != null){
                dataMap.put("id", acaID!!)
            }

            if(acaPassWord != null) {
                dataMap.put("pass", acaPassWord!!)
            }

            val httpParam: HttpContent? = RequestContents.create().makeHttpContent(dataMap)

            // If the body can't be built, this goes to the login path with a toast.
            if(httpParam == null){
                ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.")
                toLogout()
            }else{
                RequestHttpClient.create().reqPresentationLogin(httpParam, object : RequestUtil.OnCallBackListener<HttpLoginResponse>{
                    override fun onResult(result: HttpLoginResponse?) {
                        result?.let {

                            LogUtil.e(LOG_TAG, result.toString())

                            when(it.result){
                                "100" -> { // 100 : 매장코드틀림
                                    ToastUtil.showToast("입력하신 모바일 코드가 확인되지 않습니다.\n학원 담당자에게 확인 후 다시 시도하여 주십시오.")
                                    toLogout()
                                }

                                "101" -> { // 101 : 서비스 미지원 매장
                                    ToastUtil.showToast("현재 학원에서 출결(모바일) 서비스를 지원하고 있지 않습니다.\n 주)샘플소프트(0000-0000)으로 문의해 주십시오.")
                                    toLogout()
                                }

                                "102" -> { // 102 : 로그인정보틀림
                                    ToastUtil.showToast("입력하신 로그인 정보가 확인되지 않습니다.\n학원 담당자에게 확인 후 다시 시도하여 주십시오.")
                                    toLogout()
                                }

                                "200" -> {// 200 : 로그인 성공
                                    // Unlike ActivityLogin, the credentials are not saved again
                                    // here. Only the login response is refreshed.
                                    PresentationStorage.saveAcaLoginInfo(it)

                                    // The delay counts from when the response arrives, not from
                                    // when the screen opened.
                                    handler.postDelayed( {
                                        val intent = Intent(this@ActivitySplash, ActivityMain::class.java)
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                        startActivity(intent)
                                        finish()
                                    },SPLACH_DISPLAY_LENGTH)
                                }

                                else -> {
                                    ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요. error_902")
                                    toLogout()
                                }
                            }
                        } ?: run {
                            ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요. error_901")
                            toLogout()
                        }
                    }

                    override fun onError(error: String) {
                        ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요. error_999")
                        toLogout()
                    }
                })
            }
        } else {
            toLogout()
        }
    }

    /**
     * Clears only the password and the auto-login flag. The mobile code and ID stay stored, so
     * ActivityLogin can prefill them. The next launch then skips auto-login.
     */
    fun toLogout() {
        LogUtil.e(LOG_TAG, "toLogout !!")
        PresentationStorage.saveAcaPassWord(null)
        PresentationStorage.saveAcaLoginAuto(false)

        handler.postDelayed({
            LogUtil.e(LOG_TAG, "Handler ---")
            val intent = Intent(this@ActivitySplash, ActivityLogin::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            finish()
        }, SPLACH_DISPLAY_LENGTH)
    }

    /**
     * A null token removes every pending callback, so a splash closed before the delay runs out
     * never opens another screen.
     */
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    var autoCheck = false

    /**
     * The return value depends only on the stored auto-login flag. The credential fields are
     * loaded either way, and a field keeps its old value when nothing is stored.
     */
    fun isAutoLogin(): Boolean {

        if(PresentationStorage.getAcaNum() != null){
            acaNum = PresentationStorage.getAcaNum()
        }

        if(PresentationStorage.getAcaID() != null){
            acaID = PresentationStorage.getAcaID()
        }

        if(PresentationStorage.getAcaPassWord() != null) {
            acaPassWord = PresentationStorage.getAcaPassWord()
        }


        autoCheck = PresentationStorage.getAcaLoginAuto()
        if(autoCheck){
            return true
        }

        return false
    }
}
