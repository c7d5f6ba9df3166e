/*
 * Holds the string fields of a login reply, with a Gson type token so this class can be named when
 * a reply is turned into an object.
 */
package kr.co.zalnofen.presentation.network.http

import com.google.gson.reflect.TypeToken
import kr.co.zalnofen.presentation.network.http.common.HttpBaseDomain
import java.lang.reflect.Type

class HttpLoginResponse: HttpBaseDomain() {

    var Username: String? = null

    var acanum: String? = null

    var company: String? = null

    var db_name: String? = null

    var ipAddress: String? = null

    var result: String? = null

    var ret_num: String? = null

    companion object {
        /**
         * Builds a new token on every read; the Type it yields names HttpLoginResponse.
         */
        val type: Type get() = object: TypeToken<HttpLoginResponse>(){}.type
    }

    override fun toString(): String {
        return "HttpLoginResponse(result=$result, acanum=$acanum, db_name=$db_name, ipAddress=$ipAddress, company=$company, ret_num=$ret_num, Username=$Username)"
    }

}
