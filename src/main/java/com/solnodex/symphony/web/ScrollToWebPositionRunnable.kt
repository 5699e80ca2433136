/*
 * Restores a saved scroll offset, but only if the WebView is still at the top and the saved Y is
 * positive.
 */
package com.solnodex.symphony.web

internal class ScrollToWebPositionRunnable(
    private val activity: WebViewActivity,
    private val scrollY: Int?,
    private val scrollX: Int?
) : Runnable {
    override fun run() {
        if ((activity.webView?.scrollY ?: 0) == 0 && (scrollY ?: 0) > 0) {
            activity.webView?.scrollTo(scrollX ?: 0, scrollY ?: 0)
        }
    }
}
