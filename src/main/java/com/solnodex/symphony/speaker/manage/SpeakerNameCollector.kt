/*
 * Keeps the controller's speaker record in step with name changes: each new name is logged, copied
 * into the speaker, and the updated speaker is passed to the info callback.
 */
package com.solnodex.symphony.speaker.manage

import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.common.database.speaker.entity.Speaker

import kotlinx.coroutines.flow.FlowCollector

internal class SpeakerNameCollector(private val impl: SpeakerControllerImpl) :
    FlowCollector<String> {
    override suspend fun emit(value: String) {
        DynaLog.d("speakerName update to: $value")
        impl.speaker = impl.speaker.copy(name = value)
        impl.speakerInfoUpdateCallback(impl.speaker)
    }
}
