/*
 * Title, description, link and thumbnail for sharing a webpage. Each may be null.
 */
package com.solnodex.symphony.web

data class WebShareWebpageParam(
    val title: String? = null,
    val desc: String? = null,
    val url: String? = null,
    val thumbUrl: String? = null,
)
