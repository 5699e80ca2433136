/*
 * Sets up the fragment for each emitted speaker, skipping null speakers and any for which the
 * speaker manager returns no controller.
 */
package com.solnodex.symphony.player.ui

import com.solnodex.symphony.common.database.speaker.entity.Speaker

import kotlinx.coroutines.flow.FlowCollector

internal class SpeakerCollector(
    private val fragment: CodiPlayerFragment,
) : FlowCollector<Speaker?> {
    override suspend fun emit(value: Speaker?) {
        value ?: return
        val controller = fragment.speakerManager.getSpeakerController(value) ?: return
        fragment.setup(value, controller)
    }
}
