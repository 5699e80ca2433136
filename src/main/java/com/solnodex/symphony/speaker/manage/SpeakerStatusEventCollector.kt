/*
 * Forwards each speaker status change event to the controller, which fetches updated speaker info
 * for that event.
 */
package com.solnodex.symphony.speaker.manage

import kotlinx.coroutines.flow.FlowCollector

internal class SpeakerStatusEventCollector(private val impl: SpeakerControllerImpl) :
    FlowCollector<SpeakerStatusChangeEvent> {
    override suspend fun emit(value: SpeakerStatusChangeEvent) {
        impl.fetchSpeakerUpdateInfo(value)
    }

}
