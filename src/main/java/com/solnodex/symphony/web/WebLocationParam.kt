/*
 * Location request from the page; every field is optional and defaults to null.
 */
package com.solnodex.symphony.web

data class WebLocationParam(
    val methodName: String? = null,
    val requestId: String? = null,
    val timeoutMs: Long? = null
)
