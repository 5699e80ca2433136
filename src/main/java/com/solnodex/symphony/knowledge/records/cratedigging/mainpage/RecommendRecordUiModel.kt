/*
 * Describes one recommended record as display-ready values: text fields arrive preformatted, the
 * style and format chips come as an ImmutableList of RecordLabelUiItem, and rating, avatar and
 * action URI may be absent.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import kotlinx.collections.immutable.ImmutableList

/**
 * subFormatType is the only parameter with a default (null), so callers may omit it.
 */
data class RecommendRecordUiModel(
    val entityId: String,
    val contentType: Int,
    val cover: String,
    val title: String,
    val isOffline: Boolean,
    val formatType: Int,
    val artistNames: String,
    val recordMarkStatus: Int,
    /** 评分；null 表示未评分。 */
    val rating: Float?,
    val style: String,
    val format: String,
    val priceText: String,
    val remarkText: String,
    val remarkAuthor: String,
    /** 评论作者头像，可为 null。 */
    val remarkAuthorAvatarUrl: String?,
    val labels: ImmutableList<RecordLabelUiItem>,
    val actionUri: String?,
    /** subFormatType 码，可为 null。 */
    val subFormatType: String? = null,
)
