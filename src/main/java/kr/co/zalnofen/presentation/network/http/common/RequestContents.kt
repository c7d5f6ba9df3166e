/*
 * Turns a map of request fields into an HTTP body that a request can carry, with a create method
 * for making instances.
 */
package kr.co.zalnofen.presentation.network.http.common

import com.google.api.client.http.HttpContent
import com.google.api.client.http.UrlEncodedContent
import kr.co.zalnofen.presentation.network.util.InstanceUtil
import java.util.HashMap

class RequestContents {

    // HttpContent 생성
    fun makeHttpContent(map: HashMap<String, String>): HttpContent? {
        // Each map entry becomes one name=value pair in a form-encoded body; despite the nullable
        // return type, this line never returns null.
        return UrlEncodedContent(map)
    }

    companion object : InstanceUtil<RequestContents> {
        override fun create(): RequestContents {
            return RequestContents()
        }
    }

}
