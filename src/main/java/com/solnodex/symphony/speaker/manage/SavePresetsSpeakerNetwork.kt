/*
 * Saves three preset slots in turn and rebuilds the list from the speaker's replies before passing
 * it to fetchGoerdynaAlbumCover. Each save is awaited before the next one starts, so the saves
 * never overlap.
 */
package com.solnodex.symphony.speaker.manage

import com.solnodex.symphony.common.data.network.dyna.SpeakerPreset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun SpeakerControllerImpl.savePresetsSpeakerNetwork(scope: CoroutineScope, newList: List<SpeakerPreset>): List<SpeakerPreset> {
    val handle0 = scope.async {
        // getOrNull passes null for slots past the list's end, e.g. slots 1 and 2 for a one-item
        // list.
        handleSaveSinglePreset(0, newList.getOrNull(0))
    }
    val dynaPresetResponse0 = handle0.await()
    val root0 = dynaPresetResponse0.getAsJsonObject("value")
    val entity0 = root0.getAsJsonObject("solnodexPreset")

    val handle1 = scope.async {
        handleSaveSinglePreset(1, newList.getOrNull(1))
    }
    val dynaPresetResponse1 = handle1.await()
    val root1 = dynaPresetResponse1.getAsJsonObject("value")
    val entity1 = root1.getAsJsonObject("solnodexPreset")

    val handle2 = scope.async {
        handleSaveSinglePreset(2, newList.getOrNull(2))
    }
    val dynaPresetResponse2 = handle2.await()
    val root2 = dynaPresetResponse2.getAsJsonObject("value")
    val entity2 = root2.getAsJsonObject("solnodexPreset")
    // The list always has three entries, in slot order 0 to 2.
    val presets = listOf(
        SpeakerPreset.createFromJsonObject(entity0,0),
        SpeakerPreset.createFromJsonObject(entity1,1),
        SpeakerPreset.createFromJsonObject(entity2,2)
    )
    return fetchGoerdynaAlbumCover(presets)
}
