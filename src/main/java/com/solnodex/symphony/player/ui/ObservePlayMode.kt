/*
 * Applies every play mode the speaker controller emits to the fragment's play-mode setup.
 */
package com.solnodex.symphony.player.ui

import com.solnodex.symphony.speaker.manage.SpeakerController

internal suspend fun CodiPlayerFragment.observePlayMode(speakerController: SpeakerController) {
    speakerController.playMode.collect {
        setupSpeakerPlayMode(it)
    }
}
