/*
 * Seeks playback to a position given in seconds, suspending until the controller's flow completes.
 */
package com.solnodex.symphony.player.helper

import com.solnodex.symphony.speaker.manage.SpeakerController
import kotlinx.coroutines.flow.collect

suspend fun seekPlayback(
    controller: SpeakerController,
    playTimeSeconds: Long
) {
    controller.seekToPlayTime(playTimeSeconds).collect()
}
