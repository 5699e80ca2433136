/*
 * Switches the speaker's input source and returns the resulting source.
 */
package com.solnodex.symphony.speaker.manage

import com.solnodex.symphony.common.data.network.dyna.SpeakerInputSource
import com.solnodex.symphony.common.data.network.dyna.toSpeakerRequestEntity

internal suspend fun SpeakerControllerImpl.requestPlaySource(source: SpeakerInputSource): SpeakerInputSource {
    // Bluetooth uses its own endpoint, and the requested value is returned as is.
    if (source == SpeakerInputSource.BLUETOOTH) {
        speakerApi.setInputSourceBluetooth() //只有bletooth特殊一些
        return source
    }

    val speakerRequestEntity = source.rawInt.toSpeakerRequestEntity()
    val dynaSpeakerRequestEntity = speakerApi.setInputSource(speakerRequestEntity)

    // Other sources return what the speaker's reply reports.
    return SpeakerInputSource.parse(dynaSpeakerRequestEntity.data.value)
}
