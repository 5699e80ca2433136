/*
 * On each duration emission, ignores the emitted value and has the fragment rebuild its time text
 * from the controller's current state.
 */
package com.solnodex.symphony.player.ui

import com.solnodex.symphony.speaker.manage.SpeakerController
import kotlinx.coroutines.flow.FlowCollector

internal class DurationCollector(
    private val fragment: CodiPlayerFragment,
    private val sc: SpeakerController,
) : FlowCollector<Long> {
    override suspend fun emit(value: Long) {
        fragment.updateProgressTimeText(sc)
    }
}
