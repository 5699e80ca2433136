/*
 * Lists speaker product families and maps a model string to one by case-insensitive substring
 * search, so model labels such as "Focus 30" resolve to their family.
 */
package com.solnodex.symphony.common.database.speaker.entity

import java.util.Locale

/**
 * Determine the speaker product.
 */
enum class SpeakerProduct {
    FOCUS,
    SIA,
    FUSION,
    AEIO,
    CODI,
    ELEMENT,
    ONE,
    MUSIC,
    UNKNOWN;

    /**
     * Resolves a [SpeakerProduct] from a model string.
     */
    companion object {
        /**
         * The first matching key wins, in the listed order, using the default locale; null or no
         * match gives UNKNOWN. For example, "Sia 50" lowercases to "sia 50", misses focus and
         * matches sia, giving SIA.
         */
        fun resolveSpeakerProduct(model: String?): SpeakerProduct {
            return when {
                model == null -> UNKNOWN
                model.lowercase(Locale.getDefault()).contains("focus") -> FOCUS
                model.lowercase(Locale.getDefault()).contains("sia") -> SIA
                model.lowercase(Locale.getDefault()).contains("fusion") -> FUSION
                model.lowercase(Locale.getDefault()).contains("aeio") -> AEIO
                model.lowercase(Locale.getDefault()).contains("codi") -> CODI
                model.lowercase(Locale.getDefault()).contains("element") -> ELEMENT
                model.lowercase(Locale.getDefault()).contains("one") -> ONE
                model.lowercase(Locale.getDefault()).contains("music") -> MUSIC
                else -> UNKNOWN
            }
        }
    }
}
