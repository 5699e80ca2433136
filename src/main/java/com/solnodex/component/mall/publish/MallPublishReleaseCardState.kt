/*
 * Groups release card text and cover data, and derives visibility flags and non-null display
 * strings from two optional values.
 */
package com.solnodex.component.mall.publish

/**
 * A null identifierText gives identifierVisible false and an empty identifierDisplayText; passing
 * these defaults explicitly can make the pair disagree.
 */
data class MallPublishReleaseCardState(
    val title: String,
    val artist: String,
    val metaText: String,
    val identifierText: String?,
    val identifierVisible: Boolean = identifierText.isNullOrBlank().not(),
    val identifierDisplayText: String = identifierText.orEmpty(),
    val coverFallbackText: String,
    val coverImageUrl: String?,
    val releaseFormatType: Int?,
    val coverImageVisible: Boolean = coverImageUrl.isNullOrBlank().not(),
    val coverImageSource: String = coverImageUrl.orEmpty(),
    val releaseSubFormatType: String? = null,
)
