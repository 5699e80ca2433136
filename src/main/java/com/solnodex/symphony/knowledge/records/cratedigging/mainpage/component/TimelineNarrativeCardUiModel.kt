/*
 * Models every card a timeline narrative can show as a sealed set, so a `when` over it can cover
 * each case without an else branch. HistoryToday and HeadlineNews carry identical fields and by
 * default have no related items and no background image. Activity and Release add date, place or
 * release detail, and NoTopic holds only the fallback copy.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

sealed interface TimelineNarrativeCardUiModel {
    data class HistoryToday(
        val label: String,
        val title: String,
        val body: String,
        val relatedItems: ImmutableList<TimelineNarrativeRelatedItemUiModel> = persistentListOf(),
        val backgroundImageUrl: String? = null,
    ) : TimelineNarrativeCardUiModel

    data class HeadlineNews(
        val label: String,
        val title: String,
        val body: String,
        val relatedItems: ImmutableList<TimelineNarrativeRelatedItemUiModel> = persistentListOf(),
        val backgroundImageUrl: String? = null,
    ) : TimelineNarrativeCardUiModel

    /**
     * noLocationText is fixed placeholder copy that defaults to a Chinese phrase, kept apart from
     * the nullable cityText and locationText.
     */
    data class Activity(
        val label: String,
        val dateText: String,
        val cityText: String? = null,
        val locationText: String? = null,
        val noLocationText: String = "地点待定",
        val title: String,
        val body: String,
        val backgroundImageUrl: String? = null,
    ) : TimelineNarrativeCardUiModel

    data class Release(
        val label: String,
        val release: TimelineNarrativeReleaseUiModel?,
        val title: String,
        val body: String,
        val backgroundImageUrl: String? = null,
    ) : TimelineNarrativeCardUiModel

    data class NoTopic(
        val copy: String = "整个音乐史今天都无事发生，\n你有什么和音乐相关的事要分享的吗？",
    ) : TimelineNarrativeCardUiModel
}
