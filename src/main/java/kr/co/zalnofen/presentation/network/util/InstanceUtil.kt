/*
 * Generic factory contract whose implementers produce a T from create().
 */
package kr.co.zalnofen.presentation.network.util

interface InstanceUtil<T> {
    fun create(): T
}
