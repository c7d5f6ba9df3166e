/*
 * Holds the string fields of a check reply, and exposes a Gson type token so a caller can name
 * this exact class when turning a reply into an object.
 */
package kr.co.zalnofen.presentation.network.http

import com.google.gson.reflect.TypeToken
import kr.co.zalnofen.presentation.network.http.common.HttpBaseDomain
import java.lang.reflect.Type

class HttpCheckResponse: HttpBaseDomain() {

    var status: String? = null
    var sname: String? = null
    var classname: String? = null
    var status_msg: String? = null

    companion object {
        /**
         * Each read builds a fresh anonymous TypeToken subclass, whose captured type is
         * HttpCheckResponse.
         */
        val type: Type
            get() = object : TypeToken<HttpCheckResponse>(){}.type
    }

    override fun toString(): String {
        return "HttpCheckResponse(status=$status, sname=$sname, classname=$classname, status_msg=$status_msg)"
    }

}
