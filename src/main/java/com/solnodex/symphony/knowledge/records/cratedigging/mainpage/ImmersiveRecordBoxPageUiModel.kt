/*
 * UI state for one page of an immersive record box pager; defaultCoverUrl is the first cover URL,
 * or null when coverUrls is empty.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import kotlinx.collections.immutable.ImmutableList

data class ImmersiveRecordBoxPageUiModel(
    val boxId: String,
    val contentType: String,
    val title: String,
    val authorName: String,
    val authorAvatarUrl: String?,
    val recommendReason: String,
    val recommendType: String?,
    val coverUrls: ImmutableList<String>,
) {
    val defaultCoverUrl: String?
        get() = coverUrls.firstOrNull()
}
