/*
 * Shares a webpage to one of two targets from a numeric type string and a map of string params,
 * running the share in the given coroutine scope.
 */
package com.solnodex.symphony.communication.handler

import com.solnodex.share.DynaShareUtils
import com.solnodex.share.ShareTarget
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.solnodex.symphony.communication.DynMethodNames

internal class SharePlatformsMethodHandler(
    private val scope: CoroutineScope,
) : FlutterMethodHandler {

    override val methodName: String = DynMethodNames.SHARE_PLATFORMS

    override fun handle(call: MethodCall, result: MethodChannel.Result) {
        // A missing or non-numeric type becomes -1, so the range check below rejects it. For
        // example, "abc" becomes -1 and the call returns, while "2" becomes 2.
        val type = call.argument<String>("type")?.toIntOrNull() ?: -1
        val params = call.argument<Map<String, String>>("params").orEmpty()
        // Only 1 and 2 are accepted.
        if (type !in 1..2) return

        scope.launch {
            // Type 1 maps to WECHAT and type 2 to WECHAT_MOMENTS.
            val target = if (type == 1) ShareTarget.WECHAT else ShareTarget.WECHAT_MOMENTS
            // A missing params map or key becomes an empty string, so shareWebpage never receives
            // null.
            DynaShareUtils.shareWebpage(
                target,
                params["title"].orEmpty(),
                params["des"].orEmpty(),
                params["webpageUrl"].orEmpty(),
                params["imageUrl"].orEmpty(),
            )
        }
    }
}
