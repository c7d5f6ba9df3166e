/*
 * Sends GET or POST requests with the Google HTTP client and delivers a Gson-parsed result to a
 * listener. Each call builds a fresh NetHttpTransport, starts the request with executeAsync, and
 * hands the resulting Future to a RequestAsyncTask. The task waits on the Future in the background
 * and parses a successful response body into the caller's Type. Back on the UI thread, it calls
 * onResult with a non-null result or onError otherwise. In the background, interruption, execution
 * errors, I/O errors, malformed JSON and unsuccessful status codes all end as a null result and
 * therefore as onError.
 */
package kr.co.zalnofen.presentation.network.util

import android.os.AsyncTask
import android.os.Build

import com.google.api.client.http.GenericUrl
import com.google.api.client.http.HttpContent
import com.google.api.client.http.HttpRequest
import com.google.api.client.http.HttpRequestInitializer
import com.google.api.client.http.HttpResponse
import com.google.api.client.http.HttpTransport
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.JsonObjectParser
import com.google.api.client.json.gson.GsonFactory
import com.google.gson.JsonSyntaxException

import java.io.IOException
import java.lang.reflect.Type
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future

import kr.co.zalnofen.presentation.network.http.common.HttpBaseDomain

class RequestUtil {
    val LOG_TAG: String = javaClass.simpleName

    interface OnCallBackListener<T: HttpBaseDomain> {
        fun onResult(result: T?)
        fun onError(error: String)
    }

    /**
     * The type argument is the Gson target type for the body and must match T, because fromJson's
     * result is returned as T without any check.
     */
    fun <T: HttpBaseDomain> get(genericUrl: GenericUrl, type: Type, onCallbackListner: OnCallBackListener<T>) {
        try {
            val future = newCompatibleTransport().createRequestFactory(object : HttpRequestInitializer {
                @Throws(IOException::class)
                override fun initialize(request: HttpRequest) {
                    // Registers a JSON parser on the request, but the task below reads the body as
                    // a plain string and parses it with Gson itself.
                    request.setParser(JsonObjectParser(GsonFactory()))
                }
            }).buildGetRequest(genericUrl)
                    .executeAsync()
            execute(RequestAsyncTask(onCallbackListner, type), future)
        } catch (e: IOException) {
            // An IOException while building or starting the request is only printed, so the
            // listener receives neither onResult nor onError.
            e.printStackTrace()
        }
    }

    fun <T: HttpBaseDomain> post(genericUrl: GenericUrl, type: Type, httpContent: HttpContent, onCallbackListner: OnCallBackListener<T>) {
        try {
            val future = newCompatibleTransport().createRequestFactory(object : HttpRequestInitializer {
                @Throws(IOException::class)
                override fun initialize(request: HttpRequest) {
                    request.setParser(JsonObjectParser(GsonFactory()))
                }
            }).buildPostRequest(genericUrl, httpContent).executeAsync()
            execute(RequestAsyncTask(onCallbackListner, type), future)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun newCompatibleTransport(): HttpTransport {
        return NetHttpTransport()
    }

    /**
     * The nullable result is the only failure signal: every failing path returns null, which
     * onPostExecute maps to onError.
     */
    private class RequestAsyncTask<T: HttpBaseDomain>(val onCallbackListener: OnCallBackListener<T>, val type: Type) : AsyncTask<Future<HttpResponse>, Void?, T?>() {
        override fun doInBackground(vararg future: Future<HttpResponse>): T? {
            var rs: T? = null
            try {
                // Only the first Future passed to execute is read, and get() blocks this worker
                // thread until the response arrives or fails.
                val httpResponse = future[0].get()
                if (httpResponse != null && httpResponse.isSuccessStatusCode) {
                    val responseStr = httpResponse.parseAsString()
                    rs = GsonUtil
                            .getGSonBuilder()
                            .create().fromJson<T>(responseStr, type)
                }
            } catch (e1: InterruptedException) {
                e1.printStackTrace()
            } catch (e1: ExecutionException) {
                e1.printStackTrace()
            } catch (e1: IOException) {
                e1.printStackTrace()
            } catch (e1: JsonSyntaxException) {
                e1.printStackTrace()
            }
            return rs
        }

        override fun onPostExecute(result: T?) {
            // An empty body or a literal JSON null also parses to null, so it reaches onError as
            // well.
            if (result != null) {
                onCallbackListener.onResult(result)
            } else {
                onCallbackListener.onError("네트워크 상태가 불안정합니다.")
            }
        }
    }

    private fun execute(task: RequestAsyncTask<*>, future: Future<HttpResponse>) {

        /**
         * AsyncTask를 스레드풀을 사용하도록 최적화 (버전 3.0 대응)
         * 기존의 execute()는 SERIAL_EXECUTOR를 이용하여 하나의 스레드만 사용하도록 되어 있는
         * 부분을 최적화 한 것.
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            //executeOnExecutor 메소드는 honeycomb 버전부터 제공됩니다.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, future)
        } else {
            task.execute(future)
        }
    }
}
