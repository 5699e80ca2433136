/*
 * Flow collector that turns each play-time tick into a refresh of the fragment's progress time
 * text.
 */
package com.solnodex.symphony.player.ui

import com.solnodex.symphony.speaker.manage.SpeakerController

import kotlinx.coroutines.flow.FlowCollector

internal class PlayTimeCollector(
    private val fragment: CodiPlayerFragment,
    private val speakerController: SpeakerController
) : FlowCollector<Long> {
    /**
     * The emitted value is ignored, because the fragment reads what it needs from the controller.
     */
    override suspend fun emit(value: Long) {
        fragment.updateProgressTimeText(speakerController)
    }
}
