/*
 * Display data for the release card. The cover shows only when coverUrl is neither null nor blank,
 * and coverSource turns a null URL into an empty string.
 */
package com.solnodex.component.mall.detail

data class MallProductDetailReleaseCardState(
    val title: String,
    val artist: String,
    val metaText: String,
    val identifierText: String,
    val coverUrl: String?,
    val releaseFormatType: Int?,
    val coverFallbackText: String,
    val coverContentDescription: String,
    val disclosureText: String,
    val coverVisible: Boolean = !coverUrl.isNullOrBlank(),
    val coverSource: String = coverUrl.orEmpty(),
    val releaseSubFormatType: String? = null,
)
