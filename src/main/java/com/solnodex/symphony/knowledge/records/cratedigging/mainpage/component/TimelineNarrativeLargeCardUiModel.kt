/*
 * Bundles the display texts, a style, optional related items (empty by default) and an optional
 * background image URL for one large timeline narrative card.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

/**
 * Being a data class, two instances are equal when every property matches, and ImmutableList keeps
 * relatedItems unmodifiable.
 */
data class TimelineNarrativeLargeCardUiModel(
    val dayText: String,
    val dateText: String,
    val label: String,
    val title: String,
    val body: String,
    val style: TimelineNarrativeLargeCardStyle,
    val relatedItems: ImmutableList<TimelineNarrativeRelatedItemUiModel> = persistentListOf(),
    val backgroundImageUrl: String? = null,
)
