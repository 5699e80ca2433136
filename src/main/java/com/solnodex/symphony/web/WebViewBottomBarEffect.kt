/*
 * One-off bottom bar events, whose only case is a toast with its message.
 */
package com.solnodex.symphony.web

sealed interface WebViewBottomBarEffect {
    data class ShowToast(val message: String) : WebViewBottomBarEffect
}
