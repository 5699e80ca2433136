/*
 * Toggles the controller's play state, suspending until the returned flow finishes.
 */
package com.solnodex.symphony.player.ui

import com.solnodex.symphony.speaker.manage.SpeakerController
import kotlinx.coroutines.flow.collect

internal suspend fun togglePlayback(sc: SpeakerController) {
    sc.togglePlay().collect()
}
