/*
 * Holds display data for one recommended record box card: its texts, nullable cover, avatar and
 * action URI, plus Compose colors for background, title and subtext.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import androidx.compose.ui.graphics.Color

data class RecommendRecordBoxUiModel(
    val entityId: String,
    val contentType: Int,
    val cover: String?,
    val title: String,
    val viewCountText: String,
    val authorName: String,
    val authorAvatarUrl: String?,
    val backgroundColor: Color,
    val titleTextColor: Color,
    val subTextColor: Color,
    val actionUri: String?,
)
