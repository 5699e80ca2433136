/*
 * Refreshes the fragment's progress time text on each play-time emission from the controller, for
 * as long as the calling coroutine keeps collecting.
 */
package com.solnodex.symphony.player.ui

import com.solnodex.symphony.speaker.manage.SpeakerController

internal suspend fun CodiPlayerFragment.collectPlayTime(speakerController: SpeakerController) {
    speakerController.playTime.collect(PlayTimeCollector(this, speakerController))
}
