/*
 * Builds and sends analytics events for one community note feed, fixed to the feed type given at
 * construction. Page name, card type, card names and card offsets are derived once from that type,
 * then each tracking method combines them with per-item content info and hands the result to
 * DynaAnalyticsUtils as a card exposure, content exposure or click. Topic aggregation events use a
 * separate topic card info, while note, record and topic item events share the feed card info. The
 * only mutable state is the set of note ids used by trackVisibleBehaviorExposure, which must be
 * called with each new visible list.
 */
package com.solnodex.symphony.note.feed.compose

import com.solnodex.analytics.DynaAnalyticsUtils
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsClickType
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardEpisodeModel
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteDetailsEntity
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteReleaseEntity
import com.solnodex.symphony.helper.BehaviorEventHelper
import com.solnodex.symphony.note.feed.NoteFeedFragment

internal class CommunityFeedAnalytics(
    private val feedType: NoteFeedFragment.FeedType
) {
    /**
     * Falls back to -1 when the feed type has no page id, so the page name always has a suffix.
     */
    private val pageInfo = AnalyticsPageInfoProperty("一级页${feedType.pageIdForAnalytics() ?: -1}")
    private val feedCardOffset = feedType.feedCardOffset()
    private val topicCardOffset = feedType.topicCardOffset()
    /**
     * Feed, TopicFeed, Liked and Publish share one card type, FollowFeed has its own, and any
     * other type leaves cardType null.
     */
    private val cardType = when (feedType) {
        is NoteFeedFragment.FeedType.Feed,
        is NoteFeedFragment.FeedType.TopicFeed,
        is NoteFeedFragment.FeedType.Liked,
        is NoteFeedFragment.FeedType.Publish -> "phone_feed_record_note"

        is NoteFeedFragment.FeedType.FollowFeed -> "phone_follow_record_note"
        else -> null
    }
    private val feedCardNamePrefix = when (feedType) {
        is NoteFeedFragment.FeedType.Feed,
        is NoteFeedFragment.FeedType.TopicFeed,
        is NoteFeedFragment.FeedType.Liked,
        is NoteFeedFragment.FeedType.Publish -> "笔记流"

        is NoteFeedFragment.FeedType.FollowFeed -> "关注流"
        else -> null
    }
    /**
     * Differs from the name in feedCardInfo: Feed and TopicFeed get "笔记信息流", FollowFeed gets
     * "关注信息流", and other types get the prefix plus "卡片", which is just "卡片" when the prefix is
     * null.
     */
    private val feedCardExposureName = when {
        feedType is NoteFeedFragment.FeedType.Feed || feedType is NoteFeedFragment.FeedType.TopicFeed -> "笔记信息流"
        feedType is NoteFeedFragment.FeedType.FollowFeed -> "关注信息流"
        else -> (feedCardNamePrefix.orEmpty()) + "卡片"
    }

    // 由流类型、卡片 id 与卡片位置拼成的曝光 key
    val feedCardExposureKey = listOf(
        "feed-card",
        feedType::class.java.name,
        feedType.findFeedCardId(),
        feedType.feedCardOffset()
    ).joinToString(":")

    /**
     * 上一次可见列表中已经上报过行为曝光的 noteId，避免重复上报。
     */
    private val visibleBehaviorNoteIds = mutableSetOf<String>()

    /**
     * Shared card info for note, record and topic item events; the name is the prefix plus "卡片",
     * e.g. "笔记流卡片" for Feed.
     */
    private fun feedCardInfo(): AnalyticsCardInfoProperty {
        return AnalyticsCardInfoProperty(
            cardType = cardType,
            cardName = (feedCardNamePrefix.orEmpty()) + "卡片",
            cardId = feedType.findFeedCardId()?.toString(),
            cardOffset = feedCardOffset
        )
    }

    /**
     * The caller supplies the card id, and the offset is the topic card position taken from the
     * feed type.
     */
    private fun topicCardInfo(cardId: String?): AnalyticsCardInfoProperty {
        return AnalyticsCardInfoProperty(
            cardType = "phone_topic_community",
            cardName = "社区tab话题聚合卡片",
            cardId = cardId,
            cardOffset = topicCardOffset
        )
    }

    /**
     * Card-level exposure, so the content info is the default.
     */
    fun trackTopicAggregationCardExposure(cardId: String?) {
        DynaAnalyticsUtils.trackCardExposureManual(
            cardInfo = topicCardInfo(cardId),
            pageInfo = pageInfo,
            contentInfo = AnalyticsContentInfoProperty.default
        )
    }

    fun trackTopicAggregationContentExposure(
        episode: CardEpisodeModel,
        contentOffset: Int
    ) {
        // Unlike the card exposure, this takes the card id from the feed type, not from a caller
        // argument.
        DynaAnalyticsUtils.trackContentExposureManual(
            cardInfo = topicCardInfo(feedType.findFeedCardId()?.toString()),
            pageInfo = pageInfo,
            contentInfo = episode.topicContentInfo(contentOffset)
        )
    }

    fun trackTopicAggregationClick(
        episode: CardEpisodeModel,
        contentOffset: Int
    ) {
        DynaAnalyticsUtils.trackClickAction(
            cardInfo = topicCardInfo(feedType.findFeedCardId()?.toString()),
            pageInfo = pageInfo,
            contentInfo = episode.topicContentInfo(contentOffset),
            clickType = AnalyticsClickType.ContentClick,
            buttonName = ""
        )
    }

    /**
     * Topic items are reported against the feed card, with entityId as the content id and an
     * offset shifted by the feed card position.
     */
    fun trackTopicItemExposure(note: NoteDetailsEntity, index: Int) {
        DynaAnalyticsUtils.trackContentExposureManual(
            cardInfo = feedCardInfo(),
            pageInfo = pageInfo,
            contentInfo = AnalyticsContentInfoProperty(
                contentName = note.title,
                contentId = note.entityId,
                contentType = "124",
                contentOffset = topicItemContentOffset(index)
            )
        )
    }

    fun trackTopicItemClick(note: NoteDetailsEntity, index: Int) {
        DynaAnalyticsUtils.trackClickAction(
            cardInfo = feedCardInfo(),
            pageInfo = pageInfo,
            contentInfo = AnalyticsContentInfoProperty(
                contentName = note.title,
                contentId = note.entityId,
                contentType = "124",
                contentOffset = topicItemContentOffset(index)
            ),
            clickType = AnalyticsClickType.ContentClick,
            buttonName = ""
        )
    }

    fun trackFeedCardExposure() {
        DynaAnalyticsUtils.trackCardExposureManual(
            cardInfo = AnalyticsCardInfoProperty(
                cardType = cardType,
                cardName = feedCardExposureName,
                cardId = feedType.findFeedCardId()?.toString(),
                cardOffset = feedCardOffset
            ),
            pageInfo = pageInfo,
            contentInfo = AnalyticsContentInfoProperty.default
        )
    }

    /**
     * Reports only note cards missing from the previous visible list, then replaces the remembered
     * set with the current one. A note that scrolls out and back in is therefore reported again.
     * Non-note items and notes without an id are ignored, and feed types other than Feed and
     * FollowFeed report nothing.
     */
    fun trackVisibleBehaviorExposure(items: List<NoteListItem>) {
        if (!shouldTrackBehaviorExposure()) return
        val visibleNoteIds = items
            .mapNotNull { item -> (item as? NoteListItem.NoteCard)?.note?.noteId }
            .toSet()
        // E.g. previous {a, b} and now {b, c}: only c is reported, and the set becomes {b, c}.
        val newlyVisibleNoteIds = visibleNoteIds - visibleBehaviorNoteIds
        newlyVisibleNoteIds.forEach { noteId ->
            BehaviorEventHelper.trackNoteExposure(noteId)
        }
        visibleBehaviorNoteIds.clear()
        visibleBehaviorNoteIds.addAll(visibleNoteIds)
    }

    /**
     * contentOffset is 1-based: index 0 reports "1".
     */
    fun trackNoteExposure(note: NoteDetailsEntity, index: Int) {
        DynaAnalyticsUtils.trackContentExposureManual(
            cardInfo = feedCardInfo(),
            pageInfo = pageInfo,
            contentInfo = AnalyticsContentInfoProperty(
                contentName = note.title,
                contentId = note.noteId,
                contentType = "105",
                contentOffset = (index + 1).toString()
            )
        )
    }

    fun trackNoteClick(note: NoteDetailsEntity, index: Int) {
        DynaAnalyticsUtils.trackClickAction(
            cardInfo = feedCardInfo(),
            pageInfo = pageInfo,
            contentInfo = AnalyticsContentInfoProperty(
                contentName = note.title,
                contentId = note.noteId,
                contentType = "105",
                contentOffset = (index + 1).toString()
            ),
            clickType = AnalyticsClickType.ContentClick,
            buttonName = ""
        )
    }

    /**
     * The defaults describe the note itself; callers override contentType, contentId or
     * contentName when the button targets something else.
     */
    fun trackButtonClick(
        note: NoteDetailsEntity,
        index: Int,
        buttonName: String,
        contentType: String = "105",
        contentId: String? = note.noteId,
        contentName: String? = note.title,
    ) {
        DynaAnalyticsUtils.trackClickAction(
            cardInfo = feedCardInfo(),
            pageInfo = pageInfo,
            contentInfo = AnalyticsContentInfoProperty(
                contentName = contentName,
                contentId = contentId,
                contentType = contentType,
                contentOffset = (index + 1).toString()
            ),
            clickType = AnalyticsClickType.ButtonClick,
            buttonName = buttonName
        )
    }

    fun trackRecordWantClick(
        note: NoteDetailsEntity,
        index: Int,
        noteId: String?,
        album: NoteReleaseEntity,
    ) {
        // Reported as a button click on the record, not the note. A recordMarkStatus of 0 gives
        // the "加入心愿单" label and any other value gives the cancel label. note_id falls back from
        // the noteId argument to note.noteId, then to an empty string.
        DynaAnalyticsUtils.trackClickAction(
            cardInfo = feedCardInfo(),
            pageInfo = pageInfo,
            contentInfo = AnalyticsContentInfoProperty(
                contentName = album.title,
                contentId = album.entityId,
                contentType = "24",
                contentOffset = (index + 1).toString()
            ),
            clickType = AnalyticsClickType.ButtonClick,
            buttonName = if (album.recordMarkStatus == 0) "加入心愿单" else "取消添加心愿单",
            extraProperty = recordWantExtraProperty(
                noteId = (noteId ?: note.noteId).orEmpty(),
                album = album
            )
        )
    }

    fun trackRecordExposure(
        noteId: String?,
        album: NoteReleaseEntity,
        index: Int,
    ) {
        // Same content info as trackRecordWantClick, but the extras hold only the wishlist status
        // and note id, never sub_page_name.
        DynaAnalyticsUtils.trackContentExposureManual(
            cardInfo = feedCardInfo(),
            pageInfo = pageInfo,
            contentInfo = AnalyticsContentInfoProperty(
                contentName = album.title,
                contentId = album.entityId,
                contentType = "24",
                contentOffset = (index + 1).toString()
            ),
            extraProperty = mapOf(
                "wishlist_status" to album.wishlistStatusAnalyticsValue(),
                "note_id" to noteId.orEmpty()
            )
        )
    }

    private fun shouldTrackBehaviorExposure(): Boolean {
        // 只在推荐流、关注流上报行为曝光
        return feedType is NoteFeedFragment.FeedType.Feed ||
                feedType is NoteFeedFragment.FeedType.FollowFeed
    }

    /**
     * Adds sub_page_name only for Publish ("发布的") and Liked ("赞过的"); other feed types send only
     * the two base keys.
     */
    private fun recordWantExtraProperty(noteId: String, album: NoteReleaseEntity): Map<String, String> {
        val extras = mutableMapOf(
            "wishlist_status" to album.wishlistStatusAnalyticsValue(),
            "note_id" to noteId
        )
        when (feedType) {
            is NoteFeedFragment.FeedType.Publish -> extras["sub_page_name"] = "发布的"
            is NoteFeedFragment.FeedType.Liked -> extras["sub_page_name"] = "赞过的"
            else -> Unit
        }
        return extras
    }
    
    /**
     * Shifts the 1-based index back by the feed card position and clamps it to at least 1. E.g.
     * with feedCardOffset 3, index 4 gives 4+1-2 = 3, and index 0 gives -1, which becomes 1.
     */
    private fun topicItemContentOffset(index: Int): String {
        return (index + 1 - (feedCardOffset - 1)).coerceAtLeast(1).toString()
    }
}
