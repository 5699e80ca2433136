/*
 * Asks the controller to remove the preset at the index and shows a confirmation toast for each
 * successful result.
 */
package com.solnodex.symphony.player.ui

import com.solnodex.symphony.speaker.manage.SpeakerController

internal suspend fun removePresetAndNotify(
    speakerController: SpeakerController,
    presetIndex: Int
) {
    speakerController.removePreset(presetIndex)
        .collect(RemovePresetResultCollector)
}
