/*
 * Replies true when the speaker manager's current speaker state is non-null, and false otherwise.
 */
package com.solnodex.symphony.communication.handler

import com.solnodex.symphony.speaker.manage.SpeakerManager
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import com.solnodex.symphony.communication.DynMethodNames

internal class SpeakerConnectedMethodHandler(
    private val speakerManagerProvider: () -> SpeakerManager,
) : FlutterMethodHandler {

    override val methodName: String = DynMethodNames.IS_SPEAKER_CONNECTED

    override fun handle(call: MethodCall, result: MethodChannel.Result) {
        // The provider is invoked on every call, so the current manager and state are read each
        // time.
        result.success(speakerManagerProvider().currentSpeakerStateFlow.value != null)
    }
}
