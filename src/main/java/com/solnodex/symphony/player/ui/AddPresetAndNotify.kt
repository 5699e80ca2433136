/*
 * Asks the speaker controller to store the given metadata as a preset at the index, then hands
 * each result to PresetAddedCollector, which tracks and announces success.
 */
package com.solnodex.symphony.player.ui

import com.solnodex.symphony.common.data.network.dyna.SpeakerPlayingMetadata
import com.solnodex.symphony.speaker.manage.SpeakerController

internal suspend fun addPresetAndNotify(
    speakerController: SpeakerController,
    metadata: SpeakerPlayingMetadata,
    index: Int,
) {
    (speakerController.addPreset(metadata, index)).collect(PresetAddedCollector(index))
}
