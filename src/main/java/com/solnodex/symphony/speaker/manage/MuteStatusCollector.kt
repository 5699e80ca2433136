/*
 * Maps each emitted mute status integer onto the controller's mute flow, where zero emits true and
 * any other value emits false.
 */
package com.solnodex.symphony.speaker.manage

import kotlinx.coroutines.flow.FlowCollector

internal class MuteStatusCollector(private val impl: SpeakerControllerImpl) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        impl._muteStatus.emit(value == 0)
    }
}
