package com.solnodex.symphony.common.data.network.dyna

/**
 * Always returns exactly three presets. A slot that is missing, has the wrong JSON shape or fails
 * to parse becomes an empty preset at that index.
 */
fun DynaSpeakerRowResponse.toSpeakerPresets(): List<SpeakerPreset> {
    val defSize = 3
    val presets = ArrayList<SpeakerPreset>(defSize)
    repeat(defSize) {
        var preset: SpeakerPreset? = null
        try {
            val jo = list[it].asJsonArray[0].asJsonObject["solnodexPreset"].asJsonObject
            preset = SpeakerPreset.createFromJsonObject(jo, it)
        } catch (e: Exception) {
            // pass no log
        }
        if (preset == null) {
            preset = SpeakerPreset.createEmptyPreset(it)
        }
        presets.add(preset)
    }
    return presets
}
