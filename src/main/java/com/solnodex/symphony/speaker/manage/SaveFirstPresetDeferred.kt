/*
 * Saves the first preset of a new list into speaker slot 0 through the controller and returns the
 * controller's JSON reply.
 */
package com.solnodex.symphony.speaker.manage

import com.solnodex.symphony.common.data.network.dyna.SpeakerPreset
import com.google.gson.JsonObject

internal class SaveFirstPresetDeferred(private val impl: SpeakerControllerImpl, private val newList: List<SpeakerPreset>) {
    suspend fun invoke(): JsonObject {
        // Slot 0 receives null when newList is empty.
        return impl.handleSaveSinglePreset(0, newList.getOrNull(0))
    }
}
