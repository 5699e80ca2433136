/*
 * Carries the image to save, the page callback name and the request id.
 */
package com.solnodex.symphony.web

data class WebSaveImagePanelParam(
    val image: WebBridgeImageParam? = null,
    val methodName: String? = null,
    val requestId: String? = null
)
