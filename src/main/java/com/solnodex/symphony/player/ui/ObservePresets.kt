/*
 * Refreshes preset status whenever presets emit, ignoring the emitted value itself.
 */
package com.solnodex.symphony.player.ui

import com.solnodex.symphony.speaker.manage.SpeakerController

internal suspend fun CodiPlayerFragment.observePresets(speakerController: SpeakerController) {
    speakerController.presets.collect {
        updatePresetStatus(speakerController)
    }
}
