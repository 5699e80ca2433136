/*
 * Turns remote quality-type entries into publish options and matches them against numeric quality
 * codes. The numeric code comes from code, or else from a parsed value. Label and description text
 * each take the first non-blank of several text fields, in different priority orders.
 */
package com.solnodex.component.mall.impl.data.remote

import com.solnodex.component.mall.api.data.MallPublishOption

internal infix fun MallQualityTypeDto.matchesRemoteQualityCode(code: Int?): Boolean {
    // A null query never matches, even when the entry itself has no resolvable code.
    if (code == null) {
        return false
    }
    return remoteQualityCode() == code
}

/**
 * Prefers code and otherwise parses value, so value "3" gives 3 and a non-numeric value gives
 * null.
 */
internal fun MallQualityTypeDto.remoteQualityCode(): Int? {
    return code ?: value?.toIntOrNull()
}

internal fun MallQualityTypeDto.remoteQualityDisplayText(): String? {
    return briefDesc?.takeIf { it.isNotBlank() }
        ?: name?.takeIf { it.isNotBlank() }
        ?: description?.takeIf { it.isNotBlank() }
        ?: value?.takeIf { it.isNotBlank() }
}

internal fun MallQualityTypeDto.remoteQualityDetailDisplayText(): String? {
    return desc?.takeIf { it.isNotBlank() }
}

internal fun MallQualityTypeDto.remoteQualityDescriptionText(): String? {
    return description?.takeIf { it.isNotBlank() }
        ?: briefDesc?.takeIf { it.isNotBlank() }
        ?: name?.takeIf { it.isNotBlank() }
        ?: value?.takeIf { it.isNotBlank() }
}

/**
 * A null list yields an empty result. With orders 2, missing and 1, the output order is 1, then 2,
 * then the entry without an order. An entry with no display text and no code is dropped, and when
 * display text is missing the code becomes the label.
 */
internal fun List<MallQualityTypeDto>?.toRemotePublishOptions(): List<MallPublishOption> {
    // Entries without an order or code are sorted last.
    return (this.orEmpty())
        .sortedWith(compareBy<MallQualityTypeDto> { it.order ?: Int.MAX_VALUE }.thenBy { it.remoteQualityCode() ?: Int.MAX_VALUE })
        .mapNotNull { quality ->
            val label = quality.remoteQualityDisplayText()
                ?: quality.remoteQualityCode()?.toString()
                ?: return@mapNotNull null
            MallPublishOption(
                value = label,
                description = quality.remoteQualityDescriptionText().orEmpty(),
                code = quality.remoteQualityCode()
            )
        }
}
