/*
 * Turns a card response holding timeline days into UI models for a narrative module and supplies
 * the helpers that navigate those models. Each day becomes a day model, each item becomes an event
 * with a typed small card, and history and headline events also get a large card. Every event
 * carries a string key built from its date, item index and entity id. Detail navigation, lookup
 * and data-change keys all rebuild or compare those keys, so the key format must stay identical
 * between building events and searching for them. Dates arrive as numeric strings and are read as
 * seconds or milliseconds, then formatted in the device's default time zone.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import com.solnodex.symphony.common.data.solnodex.bean.items.card.Action
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail
import com.solnodex.symphony.common.data.solnodex.bean.items.card.TimelineActivityPeriodResp
import com.solnodex.symphony.common.data.solnodex.bean.items.card.TimelineArtistInfoResp
import com.solnodex.symphony.common.data.solnodex.bean.items.card.TimelineDayResp
import com.solnodex.symphony.common.data.solnodex.bean.items.card.TimelineItemResp
import com.solnodex.symphony.common.data.solnodex.bean.items.card.TimelineReleaseInfoResp
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component.TimelineNarrativeCardUiModel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component.TimelineNarrativeLargeCardStyle
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component.TimelineNarrativeLargeCardUiModel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component.TimelineNarrativeRelatedItemType
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component.TimelineNarrativeRelatedItemUiModel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component.TimelineNarrativeReleaseUiModel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component.TimelineNarrativeWantState
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList

/**
 * Returns null when no day survives conversion, so callers show no module at all rather than an
 * empty one.
 */
internal fun CardListDetail.toTimelineNarrativeModuleUiModel(): TimelineNarrativeModuleUiModel? {
    val days = timelines.orEmpty().toTimelineNarrativeDays()
    if (days.isEmpty()) return null
    // A blank title counts as absent, so an empty block title falls through to the show name and
    // then to the fixed literal.
    val moduleTitle = blockTitle?.takeIf { it.isNotBlank() }
        ?: showName.takeIf { it.isNotBlank() }
        ?: "正在发生"
    return TimelineNarrativeModuleUiModel(
        cardId.toString(),
        layoutTpl,
        moduleTitle,
        days.toImmutableList(),
        days.timelineDataKey(),
    )
}

/**
 * The mapIndexed index is the position in the source list, so it stays aligned with the response
 * even when earlier days are dropped.
 */
internal fun List<TimelineDayResp>.toTimelineNarrativeDays(): List<TimelineNarrativeDayUiModel> {
    return mapIndexedNotNull { dayIndex, day ->
        val displayDate = day.displayDate.orEmpty()
        val millis = displayDate.toTimelineMillis()
        // A day counts as today if the server flags it or if its date falls on the device's
        // current calendar day.
        val isToday = day.today == true || millis.isTodayMillis()
        // The event mapper never returns null, so events are empty only when the day has no items;
        // only today then gets a single placeholder event.
        val events = day.items.orEmpty()
            .mapIndexedNotNull { itemIndex, item -> item.toTimelineNarrativeEvent(day, dayIndex, itemIndex) }
            .ifEmpty { if (isToday) listOf(day.toNoTopicEvent(dayIndex)) else emptyList() }
        // A day is dropped only when it has no date and no events, which means it had no items and
        // was not today.
        if (displayDate.isBlank() && events.isEmpty()) return@mapIndexedNotNull null
        TimelineNarrativeDayUiModel(
            displayDate,
            day.week?.takeIf { it.isNotBlank() } ?: millis.formatTimelineDate("EEEE"),
            millis.formatTimelineDate("MM/dd"),
            day.axisLabel(millis),
            isToday,
            events.toImmutableList(),
        )
    }
}

private fun TimelineItemResp.toTimelineNarrativeEvent(
    day: TimelineDayResp,
    dayIndex: Int,
    itemIndex: Int,
): TimelineNarrativeEventUiModel {
    // Type codes 1 to 4 pick the card variant; any other code gets a NoTopic card and no large
    // card.
    val type = timelineType
    // An item's own date overrides its day's date, so one item can sit under a day but carry a
    // different timestamp.
    val millis = (displayDate ?: day.displayDate).toTimelineMillis()
    // Title falls back from content title to card title to the first release's title, then to a
    // fixed literal; blank strings are skipped at each step.
    val eventTitle = contentTitle?.takeIf { it.isNotBlank() }
        ?: cardTitle?.takeIf { it.isNotBlank() }
        ?: releaseInfos?.firstOrNull()?.title?.takeIf { it.isNotBlank() }
        ?: "今日音乐事件"
    val eyebrow = cardTitle?.takeIf { it.isNotBlank() }
    val detailText = contentText?.takeIf { it.isNotBlank() }
        ?: remark?.takeIf { it.isNotBlank() }
        ?: ""
    // Both builders read the same release and artist lists with the same prefixed keys, so each
    // related item's key can look up its action.
    val relatedItems = buildRelatedItems(releaseInfos.orEmpty(), artistInfos.orEmpty())
    val relatedActions = buildRelatedActions(releaseInfos.orEmpty(), artistInfos.orEmpty())
    val firstRelease = releaseInfos.orEmpty().firstOrNull()
    val eventEntityId = entityId?.takeIf { it.isNotBlank() }
    val uiKey = timelineEventUiKey(day, itemIndex)
    // Only the history and headline variants receive related items; release and activity cards are
    // built from the first release and the activity fields instead.
    val cardUiModel = when (type) {
        TIMELINE_TYPE_HISTORY -> TimelineNarrativeCardUiModel.HistoryToday(
            eyebrow ?: "历史上的今天",
            eventTitle,
            detailText,
            relatedItems,
            coverImage,
        )

        TIMELINE_TYPE_HEADLINE -> TimelineNarrativeCardUiModel.HeadlineNews(
            eyebrow ?: "头条资讯",
            eventTitle,
            detailText,
            relatedItems,
            coverImage,
        )

        TIMELINE_TYPE_RELEASE -> TimelineNarrativeCardUiModel.Release(
            millis.releaseLabel(),
            firstRelease?.toTimelineReleaseUiModel(),
            eventTitle,
            detailText,
            coverImage ?: firstRelease?.cover,
        )

        TIMELINE_TYPE_ACTIVITY -> TimelineNarrativeCardUiModel.Activity(
            eyebrow ?: "今日活动",
            activityPeriod.formatActivityPeriod(),
            cityName,
            title = eventTitle,
            body = detailText,
            backgroundImageUrl = coverImage,
        )

        else -> TimelineNarrativeCardUiModel.NoTopic()
    }
    // Large cards exist only for history and headline events; their weekday and date repeat the
    // day-level fallback, so a missing date gives empty date text.
    val largeCardUiModel = when (type) {
        TIMELINE_TYPE_HISTORY -> TimelineNarrativeLargeCardUiModel(
            day.week?.takeIf { it.isNotBlank() } ?: millis.formatTimelineDate("EEEE"),
            millis.formatTimelineDate("MM/dd"),
            eyebrow ?: "历史上的今天",
            eventTitle,
            detailText,
            TimelineNarrativeLargeCardStyle.HISTORY_TODAY,
            relatedItems,
            coverImage,
        )

        TIMELINE_TYPE_HEADLINE -> TimelineNarrativeLargeCardUiModel(
            day.week?.takeIf { it.isNotBlank() } ?: millis.formatTimelineDate("EEEE"),
            millis.formatTimelineDate("MM/dd"),
            eyebrow ?: "头条资讯",
            eventTitle,
            detailText,
            TimelineNarrativeLargeCardStyle.HEADLINE_NEWS,
            relatedItems,
            coverImage,
        )

        else -> null
    }
    // The event's action falls back to the first release's action, and its date falls back to the
    // day's date and then to an empty string.
    return TimelineNarrativeEventUiModel(
        eventEntityId,
        uiKey,
        displayDate ?: day.displayDate ?: "",
        type,
        cardUiModel,
        largeCardUiModel,
        action ?: firstRelease?.action,
        landingUrl,
        firstRelease?.entityId,
        firstRelease?.recordMarkStatus,
        firstRelease?.title.orEmpty(),
        relatedActions,
    )
}

/**
 * The placeholder has no type, entity or actions, and its key comes from noTopicEventUiKey so
 * timelineEventUiKeyAt can rebuild it.
 */
private fun TimelineDayResp.toNoTopicEvent(dayIndex: Int): TimelineNarrativeEventUiModel {
    return TimelineNarrativeEventUiModel(
        null,
        noTopicEventUiKey(dayIndex),
        displayDate.orEmpty(),
        null,
        TimelineNarrativeCardUiModel.NoTopic(),
        null,
        null,
        null,
        null,
        null,
        "",
        emptyMap(),
    )
}

private fun TimelineReleaseInfoResp.toTimelineReleaseUiModel(): TimelineNarrativeReleaseUiModel {
    val firstStyleOrGenre = styleOrGenre?.firstTimelineStyleOrGenre()
    val formatText = format?.takeIf { it.isNotBlank() }
    // Mark status 1 maps to OWNED, 2 to SELECTED, and anything else, including null, to
    // UNSELECTED.
    val wantState = when (recordMarkStatus) {
        1 -> TimelineNarrativeWantState.OWNED
        2 -> TimelineNarrativeWantState.SELECTED
        else -> TimelineNarrativeWantState.UNSELECTED
    }
    // For style "Rock, Pop" and format "LP" the subtitle is "Rock · LP"; if either is missing only
    // the other shows, and a missing format type becomes -1.
    return TimelineNarrativeReleaseUiModel(
        cover,
        title.orEmpty(),
        artistNames.orEmpty().joinToString(separator = "、"),
        listOfNotNull(firstStyleOrGenre, formatText).joinToString(separator = " · "),
        formatType ?: -1,
        status == 10,
        wantState,
        subFormatType,
    )
}

private fun String.firstTimelineStyleOrGenre(): String? {
    // Split accepts ASCII commas, full-width commas and enumeration commas; split always yields at
    // least one part, so null comes only from a blank first part.
    return split(",", "，", "、")
        .firstOrNull()
        ?.trim()
        ?.takeIf { it.isNotBlank() }
}

private fun buildRelatedItems(
    releases: List<TimelineReleaseInfoResp>,
    artists: List<TimelineArtistInfoResp>,
): ImmutableList<TimelineNarrativeRelatedItemUiModel> {
    // Releases are added before artists and the list is cut to four, so four valid releases leave
    // no room for any artist.
    val items = buildList<TimelineNarrativeRelatedItemUiModel> {
        releases.forEach { release ->
            val entityId = release.entityId?.takeIf { it.isNotBlank() } ?: return@forEach
            add(
                TimelineNarrativeRelatedItemUiModel(
                    RELATED_RELEASE_PREFIX + entityId,
                    TimelineNarrativeRelatedItemType.RELEASE,
                    release.cover,
                    release.title.orEmpty(),
                    release.artistNames.orEmpty().joinToString(separator = "、").takeIf { it.isNotBlank() },
                    release.formatType ?: -1,
                    release.subFormatType,
                )
            )
        }
        artists.forEach { artist ->
            val entityId = artist.entityId?.takeIf { it.isNotBlank() } ?: return@forEach
            add(
                TimelineNarrativeRelatedItemUiModel(
                    RELATED_ARTIST_PREFIX + entityId,
                    TimelineNarrativeRelatedItemType.ARTIST,
                    artist.cover,
                    artist.name.orEmpty(),
                    artist.labelRoles.orEmpty().joinToString(separator = "、").takeIf { it.isNotBlank() },
                )
            )
        }
    }.take(4)
    // Falls back to a shared empty persistent list when nothing qualifies.
    if (items.isEmpty()) return persistentListOf()
    return items.toImmutableList()
}

private fun buildRelatedActions(
    releases: List<TimelineReleaseInfoResp>,
    artists: List<TimelineArtistInfoResp>,
): Map<String, Action?> {
    // Unlike the related items, this map has no cap, so it can hold actions for items cut by
    // take(4); a repeated id keeps the last action put.
    return buildMap<String, Action?> {
        releases.forEach { release ->
            val entityId = release.entityId?.takeIf { it.isNotBlank() } ?: return@forEach
            put(RELATED_RELEASE_PREFIX + entityId, release.action)
        }
        artists.forEach { artist ->
            val entityId = artist.entityId?.takeIf { it.isNotBlank() } ?: return@forEach
            put(RELATED_ARTIST_PREFIX + entityId, artist.action)
        }
    }
}

/**
 * For five days and center 0, the past target is null, no previous day is added, and days 0 and 1
 * appear before an endpoint targeting day 2.
 */
internal fun buildTimelineAxisItems(
    days: List<TimelineNarrativeDayUiModel>,
    centerDayIndex: Int,
): List<TimelineAxisItem> {
    // coerceIn would throw on the empty range 0..-1, so the empty case must return first.
    if (days.isEmpty()) return emptyList()
    val centerIndex = centerDayIndex.coerceIn(days.indices)
    val lastIndex = days.lastIndex
    val pastTargetIndex = (centerIndex - 2).takeIf { it >= 0 }
    val futureTargetIndex = (centerIndex + 2).takeIf { it <= lastIndex }
    // The result always starts and ends with a MoreEndpoint and holds one to three RealDay entries
    // in index order.
    return buildList<TimelineAxisItem> {
        add(TimelineAxisItem.MoreEndpoint(true, pastTargetIndex, pastTargetIndex?.let { days[it] }))
        val previousIndex = centerIndex - 1
        if (previousIndex >= 0) {
            add(TimelineAxisItem.RealDay(previousIndex, days[previousIndex]))
        }
        add(TimelineAxisItem.RealDay(centerIndex, days[centerIndex]))
        val nextIndex = centerIndex + 1
        if (nextIndex <= lastIndex) {
            add(TimelineAxisItem.RealDay(nextIndex, days[nextIndex]))
        }
        add(TimelineAxisItem.MoreEndpoint(false, futureTargetIndex, futureTargetIndex?.let { days[it] }))
    }
}

/**
 * Today wins first, then offsets of -1 and +1 get fixed labels, and other days use the weekday
 * text or a month-day date.
 */
private fun TimelineDayResp.axisLabel(displayMillis: Long?): String {
    if (today == true || displayMillis.isTodayMillis()) return "今天"
    return when (displayMillis.daysFromToday()) {
        -1 -> "昨天"
        1 -> "明天"
        else -> week?.takeIf { it.isNotBlank() } ?: displayMillis.formatTimelineDate("M月d日")
    }
}

/**
 * Returns the whole-day offset of the timestamp's calendar day from today in the device's default
 * time zone, or null for null input.
 */
private fun Long?.daysFromToday(): Int? {
    val millis = this ?: return null
    val todayStart = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }
    val targetStart = Calendar.getInstance().apply {
        timeInMillis = millis
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }
    // Rounding absorbs 23- or 25-hour days across daylight-saving changes; yesterday at 23:00
    // truncates to yesterday's midnight and gives -1.
    return Math.round((targetStart.timeInMillis - todayStart.timeInMillis).toDouble() / MILLIS_PER_DAY).toInt()
}

private fun Long?.isTodayMillis(): Boolean {
    return this != null && daysFromToday() == 0
}

/**
 * Compares calendar year and day of year in the default time zone, not the raw millisecond
 * difference.
 */
private fun Long.isSameDay(other: Long): Boolean {
    val first = Calendar.getInstance().apply { timeInMillis = this@isSameDay }
    val second = Calendar.getInstance().apply { timeInMillis = other }
    return first.get(Calendar.YEAR) == second.get(Calendar.YEAR) &&
        first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR)
}

private fun Long?.releaseLabel(): String {
    // A missing date gets the same label as a release dated today.
    val days = daysFromToday() ?: return "今日发行"
    return when {
        days < 0 -> "当日发行"
        days > 0 -> "即将发行"
        else -> "今日发行"
    }
}

/**
 * Each bound is parsed separately, so a range with only one readable end still shows that single
 * date.
 */
private fun TimelineActivityPeriodResp?.formatActivityPeriod(): String {
    val startMillis = this?.startDate.toTimelineMillis()
    val endMillis = this?.endDate.toTimelineMillis()
    return when {
        startMillis == null && endMillis == null -> ""
        // A start and end on the same calendar day collapse to one date instead of a range.
        startMillis != null && endMillis != null && startMillis.isSameDay(endMillis) ->
            startMillis.formatTimelineDate("yyyy年M月d日")

        startMillis != null && endMillis != null ->
            startMillis.formatTimelineDate("yyyy年M月d日") + "-" + endMillis.formatTimelineDate("yyyy年M月d日")

        startMillis != null -> startMillis.formatTimelineDate("yyyy年M月d日")
        else -> endMillis.formatTimelineDate("yyyy年M月d日")
    }
}

internal fun TimelineNarrativeModuleUiModel.toDetailArgs(
    sourceDays: List<TimelineDayResp>,
    selectedDayIndex: Int,
    selectedEventIndex: Int,
): TimelineDetailArgs {
    // Out-of-range indices give null instead of throwing, and the returned args then carry null
    // date, key or identity.
    val selectedDay = days.getOrNull(selectedDayIndex)
    val selectedEvent = selectedDay?.events?.getOrNull(selectedEventIndex)
    val sourceDay = sourceDays.getOrNull(selectedDayIndex)
    // The source item is found by rebuilding each item's key and comparing it with the selected
    // event's key, not by trusting the event index.
    val selectedSourceItem = sourceDay?.items
        .orEmpty()
        .mapIndexed { index, item -> index to item }
        .firstOrNull { (index, item) ->
            sourceDay != null && selectedEvent?.uiKey == item.timelineEventUiKey(sourceDay, index)
        }
    return TimelineDetailArgs(
        title,
        selectedDay?.displayDateRaw,
        selectedEvent?.uiKey ?: sourceDays.timelineEventUiKeyAt(selectedDayIndex, selectedEventIndex),
        selectedSourceItem?.let { (itemIndex, item) ->
            TimelineCardIdentity(
                item.entityId,
                item.activityId,
                item.timelineType,
                item.contentTitle
                    ?: item.cardTitle
                    ?: item.releaseInfos?.firstOrNull()?.title,
                item.displayDate ?: selectedDay?.displayDateRaw,
                itemIndex,
            )
        },
        sourceDays,
    )
}

internal fun List<TimelineDayResp>.timelineEventUiKeyAt(
    dayIndex: Int,
    itemIndex: Int,
): String? {
    val day = getOrNull(dayIndex) ?: return null
    // An item index past the end returns null, except index 0 on a day with no items, which maps
    // to the placeholder key.
    val item = day.items.orEmpty().getOrNull(itemIndex)
    return when {
        item != null -> item.timelineEventUiKey(day, itemIndex)
        itemIndex == 0 && day.items.orEmpty().isEmpty() -> day.noTopicEventUiKey(dayIndex)
        else -> null
    }
}

// Searches the selected day first, then the remaining days.
internal fun List<TimelineNarrativeDayUiModel>.indexOfTimelineEventUiKey(
    selectedDate: String?,
    uiKey: String?,
): TimelineEventUiKeyIndex? {
    // Without a key nothing can match, so the search is skipped.
    if (uiKey == null) return null
    // Gives -1 when no day has the selected date; the filter below drops it so every day is
    // searched in order.
    val preferredDayIndex = indexOfFirst { it.displayDateRaw == selectedDate }
    return (listOf(preferredDayIndex) + indices.filterNot { it == preferredDayIndex })
        .filter { it >= 0 }
        .firstNotNullOfOrNull { dayIndex ->
            val eventIndex = indexOfTimelineEventUiKey(dayIndex, uiKey)
            eventIndex
                .takeIf { it >= 0 }
                ?.let { TimelineEventUiKeyIndex(dayIndex, it) }
        }
}

internal fun List<TimelineNarrativeDayUiModel>.indexOfTimelineEventUiKey(
    dayIndex: Int,
    uiKey: String?,
): Int {
    // Returns -1 for a null key, an out-of-range day or no matching event, matching indexOfFirst's
    // convention.
    if (uiKey == null) return -1
    return getOrNull(dayIndex)?.events?.indexOfFirst { it.uiKey == uiKey } ?: -1
}

/**
 * Joins each day's raw date with its events' keys and card hash codes, so the result changes
 * whenever an event is added, removed, reordered or gets a card with a different hash.
 */
internal fun List<TimelineNarrativeDayUiModel>.timelineDataKey(): String {
    return joinToString(separator = "|") { day ->
        day.events.joinToString(separator = ",") { event ->
            "${event.uiKey}:${event.cardUiModel.hashCode()}"
        }
            .let { eventKeys -> "${day.displayDateRaw}:$eventKeys" }
    }
}

internal fun TimelineNarrativeEventUiModel.timelineAnalyticsEventType(): String? {
    // Uses the same type codes as the card choice; placeholder and unknown types have no analytics
    // label.
    return when (timelineType) {
        TIMELINE_TYPE_HISTORY -> "历史上的今天"
        TIMELINE_TYPE_HEADLINE -> "实时资讯"
        TIMELINE_TYPE_RELEASE -> "新专发行"
        TIMELINE_TYPE_ACTIVITY -> "活动"
        else -> null
    }
}

internal fun TimelineNarrativeEventUiModel.timelineAnalyticsEventDate(): String {
    val millis = displayDateRaw.toTimelineMillis()
    val dateText = millis.formatTimelineDate("yyyy年MM月dd日")
    // When the raw date can't be parsed, the raw text is reported unchanged.
    return dateText.ifBlank { displayDateRaw }
}

internal fun List<TimelineNarrativeDayUiModel>.findTimelineEventByUiKey(
    selectedDate: String?,
    uiKey: String?,
): TimelineNarrativeEventUiModel? {
    val index = indexOfTimelineEventUiKey(selectedDate, uiKey) ?: return null
    return getOrNull(index.dayIndex)?.events?.getOrNull(index.eventIndex)
}

// Values below 100_000_000_000 are treated as epoch seconds.
internal fun String?.toTimelineMillis(): Long? {
    // Non-numeric text, including a formatted date, gives null.
    val value = this?.toLongOrNull() ?: return null
    // "1700000000" becomes 1_700_000_000_000 ms; zero, negatives and values already in
    // milliseconds pass through unchanged.
    return if (value in 1 until 100_000_000_000L) {
        value * 1000
    } else {
        value
    }
}

internal fun Long?.formatTimelineDate(pattern: String): String {
    val millis = this ?: return ""
    // A new formatter is created per call, using Chinese locale names and the default time zone.
    return SimpleDateFormat(pattern, Locale.CHINA).format(Date(millis))
}

internal fun String?.timelineAnalyticsEventDate(): String {
    val dateText = toTimelineMillis().formatTimelineDate("yyyy年MM月dd日")
    // Same fallback as the event-level helper but works on a bare string, with null becoming
    // empty.
    return dateText.ifBlank { orEmpty() }
}

private fun TimelineDayResp.noTopicEventUiKey(
    dayIndex: Int,
): String {
    val displayDate = displayDate.orEmpty()
    // A dated placeholder always uses index 0, giving "1700000000_0_"; an undated one uses the day
    // index, so day 3 gives "empty_3".
    val safeItemIndex = if (displayDate.isNotBlank()) 0 else dayIndex
    return buildTimelineEventUiKey(displayDate = displayDate, itemIndex = safeItemIndex, entityId = null)
}

internal fun buildTimelineEventUiKey(
    displayDate: String?,
    itemIndex: Int,
    entityId: String?,
): String {
    val safeDisplayDate = displayDate.orEmpty()
    // The "empty_" form appears only when both date and id are absent; item keys always pass a
    // non-null id and never take this branch.
    if (safeDisplayDate.isBlank() && entityId == null) return "empty_$itemIndex"
    // Date "1700000000", index 2 and id "abc" give "1700000000_2_abc"; a blank date with an empty
    // id gives "_2_".
    return listOf(
        safeDisplayDate,
        itemIndex,
        entityId.orEmpty(),
    ).joinToString(separator = "_")
}

private fun TimelineItemResp.timelineEventUiKey(
    day: TimelineDayResp,
    itemIndex: Int,
): String {
    // Must match the key used when events are built, since detail lookup recomputes keys with this
    // function.
    return buildTimelineEventUiKey(
        displayDate = displayDate ?: day.displayDate.orEmpty(),
        itemIndex = itemIndex,
        entityId = entityId.orEmpty(),
    )
}

/**
 * Prefixes keep release and artist ids apart in the shared key space of related items and actions.
 */
private const val RELATED_ARTIST_PREFIX = "artist:"
private const val RELATED_RELEASE_PREFIX = "release:"
/**
 * Codes compared against timelineType; any other code falls through to the placeholder and
 * no-analytics branches.
 */
private const val TIMELINE_TYPE_HISTORY = 1
private const val TIMELINE_TYPE_HEADLINE = 2
private const val TIMELINE_TYPE_RELEASE = 3
private const val TIMELINE_TYPE_ACTIVITY = 4
/**
 * One day, 86,400,000 ms, is the divisor in daysFromToday.
 */
private const val MILLIS_PER_DAY = 24L * 60L * 60L * 1000L
