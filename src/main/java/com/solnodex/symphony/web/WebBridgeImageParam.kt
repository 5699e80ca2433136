package com.solnodex.symphony.web

/**
 * Both fields are optional, and nothing here requires either one to be set.
 */
internal data class WebBridgeImageParam(
    val data: String? = null,
    val url: String? = null
)
