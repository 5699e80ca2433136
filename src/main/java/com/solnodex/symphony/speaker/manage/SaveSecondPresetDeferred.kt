/*
 * Hands the preset at index 1 of newList to the controller's single-preset save, or null when the
 * list is shorter.
 */
package com.solnodex.symphony.speaker.manage

import com.solnodex.symphony.common.data.network.dyna.SpeakerPreset
import com.google.gson.JsonObject

internal class SaveSecondPresetDeferred(private val impl: SpeakerControllerImpl, private val newList: List<SpeakerPreset>) {
    suspend fun invoke(): JsonObject {
        return impl.handleSaveSinglePreset(1, newList.getOrNull(1))
    }
}
