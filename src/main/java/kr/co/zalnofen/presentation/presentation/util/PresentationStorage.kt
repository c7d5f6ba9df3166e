/*
 * Keeps login details and a sound setting in shared preferences through SharedPreferenceUtil, each
 * value under a fixed string key declared in the companion object. Callers use paired save and get
 * methods with no instance, and every getter reads the same key its saver writes. The login
 * response is turned into JSON with Gson on save and parsed back on read. The login savers swallow
 * any exception, but the getters and the sound saver let errors reach the caller.
 */
package kr.co.zalnofen.presentation.presentation.util

import kr.co.zalnofen.presentation.network.http.HttpLoginResponse
import kr.co.zalnofen.presentation.network.util.GsonUtil
import kr.co.zalnofen.presentation.presentation.util.etc.SharedPreferenceUtil

/**
 * Storage 관리를 위한 클래스
 */
class PresentationStorage
{
    // Keys and accessors live in the companion object, so callers write
    // PresentationStorage.saveAcaNum(...) without creating an instance.
    companion object
    {
        // LOGIN 관련
        val PRESENTATION_LOGIN_ACA_NUMBER = "PRESENTATION_LOGIN_ACA_NUMBER" // 학원번호
        val PRESENTATION_LOGIN_ACA_ID = "PRESENTATION_LOGIN_ACA_ID" // 로그인 ID
        val PRESENTATION_LOGIN_ACA_PASSWORD = "PRESENTATION_LOGIN_ACA_PASSWORD" // 로그인 PASSWORD
        val PRESENTATION_LOGIN_AUTO_CHECK = "PRESENTATION_LOGIN_AUTO_CHECK" // 자동 로그인 체크 여부
        val PRESENTATION_LOGIN_INFO = "PRESENTATION_LOGIN_INFO" // 로그인 정보

        // Any exception from the write is caught and dropped, so the caller gets no sign that the
        // save failed; the other login savers behave the same way.
        fun saveAcaNum(acaNum: String?)
        {
            try
            {
                SharedPreferenceUtil.putString(PRESENTATION_LOGIN_ACA_NUMBER, acaNum)
            }
            catch (e: Exception)
            {

            }
        }

        fun getAcaNum(): String?
        {
            return SharedPreferenceUtil.getString(PRESENTATION_LOGIN_ACA_NUMBER)
        }

        fun saveAcaID(acaID: String?)
        {
            try
            {
                SharedPreferenceUtil.putString(PRESENTATION_LOGIN_ACA_ID, acaID)
            }
            catch (e: Exception)
            {

            }
        }

        fun getAcaID(): String?
        {
            return SharedPreferenceUtil.getString(PRESENTATION_LOGIN_ACA_ID)
        }

        fun saveAcaPassWord(acaPassWord: String?)
        {
            try
            {
                SharedPreferenceUtil.putString(PRESENTATION_LOGIN_ACA_PASSWORD, acaPassWord)
            }
            catch (e: Exception)
            {

            }
        }

        fun getAcaPassWord(): String?
        {
            return SharedPreferenceUtil.getString(PRESENTATION_LOGIN_ACA_PASSWORD)
        }

        fun saveAcaLoginAuto(autoCheck: Boolean)
        {
            try
            {
                SharedPreferenceUtil.putBoolean(PRESENTATION_LOGIN_AUTO_CHECK, autoCheck)
            }
            catch (e: Exception)
            {

            }
        }

        // Defaults to false, so auto-login stays off until saveAcaLoginAuto(true) has been stored.
        fun getAcaLoginAuto() : Boolean
        {
            return SharedPreferenceUtil.getBoolean(PRESENTATION_LOGIN_AUTO_CHECK, false)
        }

        fun saveAcaLoginInfo(loginInfo: HttpLoginResponse?)
        {
            try
            {
                // Gson writes a null loginInfo as the JSON text null, so a null still overwrites
                // the stored login info.
                SharedPreferenceUtil.putString(PRESENTATION_LOGIN_INFO, GsonUtil.getGSonBuilder().create().toJson(loginInfo))
            }
            catch (e: Exception)
            {

            }
        }

        fun getAcaLoginInfo(): HttpLoginResponse?
        {
            // Parses with HttpLoginResponse.type; unlike the saver there is no try, so malformed
            // stored JSON throws to the caller, while a null stored string makes Gson return null.
            return GsonUtil.getGSonBuilder().create().fromJson(SharedPreferenceUtil.getString(PRESENTATION_LOGIN_INFO), HttpLoginResponse.type)
        }

        // SOUND 관련
        var PRESENTATION_SUOND = "PRESENTATION_SUOND" // SOUND CHECK 여부

        // Unlike the login savers, this write is not wrapped in try, so an exception reaches the
        // caller.
        fun saveSound(sound: Boolean)
        {
            SharedPreferenceUtil.putBoolean(PRESENTATION_SUOND, sound)
        }

        fun isSound(): Boolean
        {
            // Defaults to true, so sound counts as on until saveSound(false) is stored.
            return SharedPreferenceUtil.getBoolean(PRESENTATION_SUOND, true)
        }
    }
}
