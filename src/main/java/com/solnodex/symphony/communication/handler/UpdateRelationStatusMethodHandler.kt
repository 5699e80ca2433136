/*
 * Pushes a user's follow relation status sent from Flutter into FollowStatusManager.
 */
package com.solnodex.symphony.communication.handler

import com.solnodex.symphony.follow.FollowStatusManager
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

internal class UpdateRelationStatusMethodHandler : FlutterMethodHandler {

    /**
     * The method name is a string literal here, unlike the DynMethodNames constants used
     * elsewhere.
     */
    override val methodName: String = "updateRelationStatusToFlutter"

    override fun handle(call: MethodCall, result: MethodChannel.Result) {
        val uid = call.argument<String>("uid")
        val relationStatus = call.argument<Int>("relationStatus")
        // uid and relationStatus can each be null and are passed through unchanged.
        FollowStatusManager.setUserFollowStatusFromFlutter(uid, relationStatus)
        // Replies true after the status is handed over, whatever the arguments were.
        result.success(true)
    }
}
