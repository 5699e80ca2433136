/*
 * Shows the Flutter-supplied content string as a native toast.
 */
package com.solnodex.symphony.communication.handler

import com.solnodex.infra.tool.toast.DynaToast
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import com.solnodex.symphony.communication.DynMethodNames

internal class ToastMethodHandler : FlutterMethodHandler {

    override val methodName: String = DynMethodNames.SHOW_TOAST

    override fun handle(call: MethodCall, result: MethodChannel.Result) {
        // A call without content ends here and shows no toast.
        val content = call.argument<String>("content") ?: return
        DynaToast.show(content)
    }
}
