/*
 * Toggles play/pause through the controller, suspending until its flow completes.
 */
package com.solnodex.symphony.player.helper

import com.solnodex.symphony.speaker.manage.SpeakerController
import kotlinx.coroutines.flow.collect

suspend fun togglePlayback(
    controller: SpeakerController
) {
    controller.togglePlay().collect()
}
