/*
 * Returns a new, unconfigured GsonBuilder on every call.
 */
package kr.co.zalnofen.presentation.network.util

import com.google.gson.GsonBuilder

class GsonUtil {
    companion object {
        fun getGSonBuilder(): GsonBuilder =
                GsonBuilder()
    }

}
