/*
 * Sends the login, check and class-list requests. Each method pairs a PresentationUrl address with
 * a response class and its Gson type. It then hands the caller's body and listener to
 * RequestUtil.post. The body is usually made by RequestContents, and the typed reply goes to the
 * caller's listener.
 */
package kr.co.zalnofen.presentation.network.http.common

import com.google.api.client.http.GenericUrl
import com.google.api.client.http.HttpContent
import kr.co.zalnofen.presentation.network.http.HttpCheckResponse
import kr.co.zalnofen.presentation.network.http.HttpClassListResponse
import kr.co.zalnofen.presentation.network.http.HttpLoginResponse
import kr.co.zalnofen.presentation.network.util.InstanceUtil
import kr.co.zalnofen.presentation.network.util.RequestUtil
import kr.co.zalnofen.presentation.presentation.option.PresentationUrl

class RequestHttpClient {

    /**
     * A public var, so another RequestUtil can be swapped in; all three request methods post
     * through whichever one it holds.
     */
    var requestUtil = RequestUtil()

    //프리젠 로그인
    fun reqPresentationLogin(
        httpContent: HttpContent,
        onCallbackListener: RequestUtil.OnCallBackListener<HttpLoginResponse>
    ) {
        // The address is read from PresentationUrl on each call, not cached here.
        val url = GenericUrl(PresentationUrl.loginUrl())
        // The type argument must match the listener's generic type, or the listener would be
        // handed a reply of the wrong class.
        requestUtil.post(url, HttpLoginResponse.type, httpContent, onCallbackListener)
    }

    //프리젠 출석
    fun reqPresentationCheck(
        httpContent: HttpContent,
        onCallBackListener: RequestUtil.OnCallBackListener<HttpCheckResponse>
    ) {
        val url = GenericUrl(PresentationUrl.checkUrl())
        // Same post path as login, but it uses the check URL and HttpCheckResponse.type.
        requestUtil.post(url, HttpCheckResponse.type, httpContent, onCallBackListener)
    }

    //프리젠 수강반 정보 리스트
    fun reqPresentationClassList(
        httpContent: HttpContent,
        onCallBackListener: RequestUtil.OnCallBackListener<HttpClassListResponse>
    ) {
        val url = GenericUrl(PresentationUrl.classListUrl())
        // HttpClassListResponse.type carries the nested HttpClass entries for the list field.
        requestUtil.post(url, HttpClassListResponse.type, httpContent, onCallBackListener)
    }

    /**
     * create returns a new RequestHttpClient, each with its own RequestUtil.
     */
    companion object : InstanceUtil<RequestHttpClient> {
        override fun create(): RequestHttpClient {
            return RequestHttpClient()
        }
    }

}
