/*
 * Carries the outcome of an image save. toBridgeParam passes its four fields to webBridgeResult to
 * build the map sent over the bridge.
 */
package com.solnodex.symphony.web

data class SaveImageResult(
    val success: Boolean,
    val requestId: String?,
    val errorCode: String? = null,
    val errorMessage: String? = null,
) {
    fun toBridgeParam(): Map<String, Any?> {
        return webBridgeResult(
            success = success,
            requestId = requestId,
            errorCode = errorCode,
            errorMessage = errorMessage,
        )
    }
}
