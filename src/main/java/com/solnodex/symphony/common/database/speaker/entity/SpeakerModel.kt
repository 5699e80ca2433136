/*
 * Lists known speaker models and converts them to and from text. toModelString gives a display
 * label for each constant. resolveSpeakerModel picks a constant from a type string by
 * case-insensitive substring checks. The two are independent, so a label fed back through
 * resolution need not give the same constant; for example "Focus" resolves to UNKNOWN.
 */
package com.solnodex.symphony.common.database.speaker.entity

import java.util.Locale

/**
 * Determine the speaker model, discover speaker using this model.
 *
 * @see SpeakerProduct
 **/
enum class SpeakerModel {
    /**
     * Speaker writes constant names to a Parcel and reads them back with valueOf, so renaming or
     * removing a constant stops parceled speakers from being restored.
     */
    FOCUS,
    FOCUS_10,
    FOCUS_30,
    FOCUS_50,
    SIA,
    SIA_10,
    SIA_30,
    SIA_50,
    FUSION,
    FUSION_10,
    FUSION_30,
    FUSION_50,
    AEIO,
    AEIO_10,
    AEIO_30,
    CODI,
    ELEMENT,
    ELEMENT_10,
    ELEMENT_30,
    ONE,
    MUSIC_1,
    MUSIC_3,
    MUSIC_5,
    MUSIC_7,
    MUSIC,
    MULTIROOM,
    STEREO,
    UNKNOWN;

    /**
     * Constants without their own branch, such as UNKNOWN, fall to else and read Unknown.
     */
    fun toModelString() = when (this) {
        FOCUS -> "Focus"
        FOCUS_10 -> "Focus 10"
        FOCUS_30 -> "Focus 30"
        FOCUS_50 -> "Focus 50"
        SIA -> "Sia"
        SIA_10 -> "Sia 10"
        SIA_30 -> "Sia 30"
        SIA_50 -> "Sia 50"
        FUSION -> "Fusion"
        FUSION_10 -> "Fusion 10"
        FUSION_30 -> "Fusion 30"
        FUSION_50 -> "Fusion 50"
        ELEMENT -> "Element"
        AEIO_10 -> "Aeio 10"
        AEIO_30 -> "Aeio 30"
        ELEMENT_10 -> "Element 10"
        ELEMENT_30 -> "Element 30"
        CODI -> "Codi"
        ONE -> "One"
        MUSIC -> "Music"
        MUSIC_1 -> "Music 1"
        MUSIC_3 -> "Music 3"
        MUSIC_5 -> "Music 5"
        MUSIC_7 -> "Music 7"
        MULTIROOM -> "Multiroom"
        STEREO -> "Stereo"
        else -> "Unknown"
    }


    /**
     * Resolves a [SpeakerModel] from a device type string.
     **/
    companion object {
        /**
         * Lowercases type in the default locale and returns the first constant whose key it
         * contains; "Element 30 Kitchen" gives ELEMENT_30. Only numbered variants, CODI, ONE and
         * UNKNOWN are returned, and null or no match gives UNKNOWN.
         */
        fun resolveSpeakerModel(type: String?) = when {
            type == null -> UNKNOWN
            type.lowercase(Locale.getDefault()).contains("focus 50") -> FOCUS_50
            type.lowercase(Locale.getDefault()).contains("focus 30") -> FOCUS_30
            type.lowercase(Locale.getDefault()).contains("focus 10") -> FOCUS_10
            type.lowercase(Locale.getDefault()).contains("sia 50") -> SIA_50
            type.lowercase(Locale.getDefault()).contains("sia 30") -> SIA_30
            type.lowercase(Locale.getDefault()).contains("sia 10") -> SIA_10
            type.lowercase(Locale.getDefault()).contains("fusion 50") -> FUSION_50
            type.lowercase(Locale.getDefault()).contains("fusion 30") -> FUSION_30
            type.lowercase(Locale.getDefault()).contains("fusion 10") -> FUSION_10
            type.lowercase(Locale.getDefault()).contains("aeio 10") -> AEIO_10
            type.lowercase(Locale.getDefault()).contains("aeio 30") -> AEIO_30
            type.lowercase(Locale.getDefault()).contains("codi") -> CODI
            type.lowercase(Locale.getDefault()).contains("element 10") -> ELEMENT_10
            type.lowercase(Locale.getDefault()).contains("element 30") -> ELEMENT_30
            // Checked last and matched anywhere, so any type that contains "one" and missed every
            // earlier key becomes ONE.
            type.lowercase(Locale.getDefault()).contains("one") -> ONE
            else -> UNKNOWN
        }
    }
}
