/*
 * Forwards each emitted string unchanged to the fragment binding's setDurationText.
 */
package com.solnodex.symphony.player.ui

import kotlinx.coroutines.flow.FlowCollector

internal class SpeakerNameCollector(
    private val fragment: CodiPlayerFragment,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        fragment.binding.setDurationText(value)
    }
}
