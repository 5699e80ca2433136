/*
 * Image reference from the page, given as data or url; both fields are optional.
 */
package com.solnodex.symphony.web

data class WebBridgeImageParam(
    val data: String? = null,
    val url: String? = null
)
