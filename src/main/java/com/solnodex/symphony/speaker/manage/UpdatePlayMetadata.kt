/*
 * Fetches the first metadata entry, maps it with fetchLastPlaySource, and publishes it to
 * _playMetadata.
 */
package com.solnodex.symphony.speaker.manage

import com.solnodex.symphony.common.data.network.dyna.SpeakerInputSource
import com.solnodex.symphony.common.data.network.dyna.mapToAppMetadata
import kotlin.jvm.internal.Ref

private suspend fun SpeakerControllerImpl.updatePlayMetadata(returnValue: Ref.ObjectRef<SpeakerInputSource>) {
    val data =
        speakerApi.getMeteData()[0].mapToAppMetadata(this::fetchLastPlaySource)
    _playMetadata.emit(data)
    // Matches case-insensitively; a null or other source leaves the caller's value unchanged.
    if (data.source?.lowercase() == "bluetooth") {
        returnValue.element = SpeakerInputSource.BLUETOOTH
    }
}
