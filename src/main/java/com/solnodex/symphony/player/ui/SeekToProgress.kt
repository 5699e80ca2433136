/*
 * Converts a seek bar position into a play time and asks the controller to seek there.
 */
package com.solnodex.symphony.player.ui

import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.speaker.manage.SpeakerController
import kotlinx.coroutines.flow.collect

internal suspend fun seekToProgress(sc: SpeakerController, progress: Int) {
    val duration = sc.duration.value
    // With a zero or negative duration there is no length to scale against, so no seek is sent.
    if (duration <= 0L) return

    // Map the seek bar position onto the track duration.
    val position = duration.toFloat() / sc.progressMaxValue * progress.toFloat()
    DynaLog.e("seek to: $position, progress=$progress, duration=$duration")
    // Suspends until the flow returned by the seek request finishes.
    sc.seekToPlayTime(position.toLong()).collect()
}
