/*
 * Single-method interface, usable as a lambda, exposing one dispose call.
 */
package com.solnodex.common.base.gesture

fun interface HorizontalSwipeDownDismissHandle {
    fun dispose()
}
