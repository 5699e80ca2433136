/*
 * Logs each emitted progress value, then moves the fragment's progress bar to it.
 */
package com.solnodex.symphony.player.ui

import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.speaker.manage.SpeakerController
import kotlinx.coroutines.flow.FlowCollector

internal class ProgressCollector(
    private val fragment: CodiPlayerFragment,
    private val sc: SpeakerController,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        DynaLog.d("progress: $value")
        // The maximum is refreshed from the controller before the position, so each value is
        // applied against the current scale.
        fragment.binding.progress.setMax(sc.progressMaxValue)
        fragment.binding.progress.setProgress(value, true)
    }
}
