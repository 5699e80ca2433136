/*
 * Shared share-channel codes, share types and builders for the maps sent back to the page. In
 * these maps, absent fields are left out instead of written as null.
 */
package com.solnodex.symphony.web

internal const val WEB_SHARE_CHANNEL_WECHAT = 1

internal const val WEB_SHARE_CHANNEL_WECHAT_MOMENTS = 2

internal const val WEB_SHARE_CHANNEL_SAVE_IMAGE = 3

internal const val WEB_SHARE_TYPE_WEBPAGE = "webpage"

internal const val WEB_SHARE_TYPE_IMAGE = "image"

/** 构建 Bridge 回调结果：空字段不写入，extra 中值为 null 的项被跳过。 */
internal fun webBridgeResult(
    success: Boolean,
    requestId: String?,
    errorCode: String? = null,
    errorMessage: String? = null,
    extra: Map<String, Any?> = emptyMap()
): Map<String, Any?> = buildMap {
    // success is always written, even when false. Extra entries are applied last, so a non-null
    // extra value overwrites a base key with the same name. For example, webBridgeResult(false,
    // "", "E1") gives {success=false, errorCode=E1}.
    put("success", success)
    if (!requestId.isNullOrEmpty()) put("requestId", requestId)
    if (!errorCode.isNullOrEmpty()) put("errorCode", errorCode)
    if (!errorMessage.isNullOrEmpty()) put("errorMessage", errorMessage)
    extra.forEach { (key, value) ->
        if (value != null) put(key, value)
    }
}

/** 构建分享渠道结果，只包含请求 ID 与渠道。 */
internal fun webShareChannelResult(requestId: String?, channel: Int): Map<String, Any?> = buildMap {
    if (!requestId.isNullOrEmpty()) put("requestId", requestId)
    put("channel", channel)
}
