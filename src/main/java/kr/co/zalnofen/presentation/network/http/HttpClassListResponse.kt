/*
 * Holds a list reply: a status string plus entries of the nested HttpClass. A deserializer fills
 * these fields, and the companion type token tells it which class to build.
 */
package kr.co.zalnofen.presentation.network.http

import com.google.gson.reflect.TypeToken
import kr.co.zalnofen.presentation.network.http.common.HttpBaseDomain
import java.lang.reflect.Type

class HttpClassListResponse: HttpBaseDomain() {

    var status: String? = null
    /**
     * Stays null until something assigns it, so callers must tell a missing list apart from an
     * empty one.
     */
    var list: List<HttpClass>? = null

    /**
     * One entry of the list; every field is a nullable string, including dates and ids.
     */
    class HttpClass {
        var sid: String? = null
        var sname: String? = null
        var regdate: String? = null
        var startdate: String? = null
        var title: String? = null
        var subtitle: String? = null
        var classname: String? = null
        var classid: String? = null

        override fun toString(): String {
            return "HttpClass(sid=$sid, sname=$sname, regdate=$regdate, startdate=$startdate, title=$title, subtitle=$subtitle, classname=$classname, classid=$classid)"
        }

    }

    companion object {

        /**
         * The anonymous subclass keeps the generic argument, so the returned Type is
         * HttpClassListResponse.
         */
        val type: Type
            get() = object : TypeToken<HttpClassListResponse>() {}.type


    }

    override fun toString(): String {
        return "HttpClassListResponse(status=$status, list=$list)"
    }
}
