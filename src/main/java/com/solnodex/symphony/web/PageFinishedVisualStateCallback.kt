/*
 * Marks a page that is still loading as successful once the WebView reports its visual state is
 * ready; any other status stays unchanged.
 */
package com.solnodex.symphony.web

import android.webkit.WebView
import com.solnodex.symphony.web.WebViewActivity.WebStatus

internal class PageFinishedVisualStateCallback(
    private val activity: WebViewActivity,
) : WebView.VisualStateCallback() {
    override fun onComplete(requestId: Long) {
        if (activity.currentPageStatus == WebStatus.LOADING) {
            activity.setPageStatus(WebStatus.SUCCESS)
        }
    }
}
