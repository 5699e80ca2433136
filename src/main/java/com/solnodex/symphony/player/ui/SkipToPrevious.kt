/*
 * Asks the controller to play the previous item, suspending until the returned flow finishes.
 */
package com.solnodex.symphony.player.ui

import com.solnodex.symphony.speaker.manage.SpeakerController
import kotlinx.coroutines.flow.collect

internal suspend fun skipToPrevious(sc: SpeakerController) {
    sc.playPrevious().collect()
}
