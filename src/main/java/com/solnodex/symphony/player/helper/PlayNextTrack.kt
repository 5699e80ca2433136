/*
 * Plays the next track through the controller, suspending until its flow completes.
 */
package com.solnodex.symphony.player.helper

import com.solnodex.symphony.speaker.manage.SpeakerController
import kotlinx.coroutines.flow.collect

suspend fun playNextTrack(
    controller: SpeakerController
) {
    controller.playNext().collect()
}
