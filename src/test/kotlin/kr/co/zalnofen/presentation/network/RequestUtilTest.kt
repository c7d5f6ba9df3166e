/*
 * Checks that RequestUtil hands only a successful JSON login answer to onResult and turns other
 * answers into onError with one fixed message. Requests go through the HTTP proxy that the StandIn
 * rule sets, or that the loop below repoints to a throwaway HttpServer. waitUntil pumps the main
 * looper until the Listener has recorded a callback.
 */
package kr.co.zalnofen.presentation.network

import com.google.api.client.http.GenericUrl
import com.sun.net.httpserver.HttpServer
import kr.co.zalnofen.presentation.network.http.HttpLoginResponse
import kr.co.zalnofen.presentation.network.http.common.RequestContents
import kr.co.zalnofen.presentation.network.http.common.RequestHttpClient
import kr.co.zalnofen.presentation.network.util.RequestUtil
import kr.co.zalnofen.presentation.presentation.StandIn
import kr.co.zalnofen.presentation.presentation.option.PresentationUrl
import kr.co.zalnofen.presentation.presentation.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress

/** Answers that are not a JSON success reach the listener's onError. */
@RunWith(RobolectricTestRunner::class)
class RequestUtilTest {
    @get:Rule
    val standIn = StandIn()

    /**
     * Folds both callbacks into one string, so a single assertEquals shows which path ran. answer
     * stays null until a callback fires.
     */
    private class Listener : RequestUtil.OnCallBackListener<HttpLoginResponse> {
        var answer: String? = null
        override fun onResult(result: HttpLoginResponse?) { answer = "result " + result?.result }
        override fun onError(error: String) { answer = "error $error" }
    }

    private fun login(): String {
        val listener = Listener()
        val content = RequestContents.create().makeHttpContent(hashMapOf("mcode" to "1001", "id" to "staff", "pass" to "1234"))!!
        RequestHttpClient.create().reqPresentationLogin(content, listener)
        waitUntil { listener.answer != null }
        return listener.answer!!
    }

    @Test
    fun onlyAJsonSuccessReachesOnResult() {
        assertEquals("result 200", login())

        val listener = Listener()
        // The login URL fetched by a plain GET, with no form content, must also end in onError.
        RequestUtil().get(GenericUrl(PresentationUrl.loginUrl()), HttpLoginResponse.type, listener)
        waitUntil { listener.answer != null }
        assertEquals("error 네트워크 상태가 불안정합니다.", listener.answer)

        for (body in listOf("<html>login</html>", "")) {
            val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            server.createContext("/") { exchange ->
                val bytes = body.toByteArray()
                // A length of -1 makes HttpServer send no body, which gives the empty-string case.
                // Otherwise it sends the exact byte count.
                exchange.sendResponseHeaders(200, if (bytes.isEmpty()) -1 else bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
            server.start()
            // Points the proxy at this server, so login() now gets an HTML page or an empty 200
            // instead of the login JSON.
            System.setProperty("http.proxyPort", server.address.port.toString())
            assertEquals("error 네트워크 상태가 불안정합니다.", login())
            server.stop(0)
        }
    }
}
