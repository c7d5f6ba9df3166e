/*
 * Gives each subclass a nullable jsonResult string, unset until assigned.
 */
package kr.co.zalnofen.presentation.network.http.common

abstract class HttpBaseDomain {
    var jsonResult: String? = null
}
