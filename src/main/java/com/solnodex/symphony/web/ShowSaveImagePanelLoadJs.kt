/*
 * Wraps the activity's loadJs as a function value that takes a method name and params.
 */
package com.solnodex.symphony.web

private class ShowSaveImagePanelLoadJs(
    private val receiver: WebViewActivity
) : (String, Any?) -> Unit {
    override fun invoke(method: String, params: Any?) {
        receiver.loadJs(method, params)
    }
}
