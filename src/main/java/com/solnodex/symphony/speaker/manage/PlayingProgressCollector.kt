/*
 * Ignores each emitted playing progress value and only asks the controller to refresh its playing
 * progress.
 */
package com.solnodex.symphony.speaker.manage

import kotlinx.coroutines.flow.FlowCollector

internal class PlayingProgressCollector(private val impl: SpeakerControllerImpl) :
    FlowCollector<Long> {
    override suspend fun emit(value: Long) {
        impl.updatePlayingProgress()
    }
}
