package com.solnodex.symphony.knowledge.records.timeline

import com.solnodex.symphony.common.data.solnodex.bean.items.card.TimelineDayResp
import com.solnodex.symphony.common.data.solnodex.bean.items.card.TimelineItemResp
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineCardIdentity
import java.util.Calendar

private const val TIMELINE_AROUND_NEIGHBOR_DAYS = 2
private const val TIMELINE_BUTTON_CARD_CLICK = "\u70b9\u51fb\u4e8b\u4ef6\u5361\u7247"
private const val TIMELINE_DETAIL_PAGE_NAME = "\u65f6\u95f4\u8f74\u8be6\u60c5\u9875"
private const val TIMELINE_DETAIL_SOURCE = "timelineDetail"
private const val TIMELINE_EVENT_DATE = "event_date"
private const val TIMELINE_EVENT_ID = "event_id"
private const val TIMELINE_EVENT_TYPE = "event_type"
private const val TIMELINE_PAGE_SIZE = 5

/** 该天是否为今天: 服务端标记 today, 或 displayDate 落在本地今天. */
internal fun TimelineDayResp.isTodayDay(): Boolean {
    if (today == true) return true
    // displayDate is read as epoch millis. A missing or non-numeric value counts as not today.
    val ts = displayDate?.toLongOrNull() ?: return false
    // Both sides are cut to local midnight, so any time within the same local day matches.
    return ts.atMidnightMillis() == todayMidnightMillis()
}

/** 在天列表中查找选中卡片的位置; 找不到时返回 null. */
internal fun List<TimelineDayResp>.matchSelectedCard(identity: TimelineCardIdentity): TimelineIndexPath? {
    val dayIndex = indexOfFirst { it.displayDate == identity.displayDate }
    // 先检查同一天原下标处的项是否仍然匹配.
    val itemIndex = identity.itemIndex
    // getOrNull keeps a stale itemIndex that is past the end from throwing. On a miss, the search
    // falls through to the rescan.
    if (dayIndex >= 0 && itemIndex != null && this[dayIndex].items.orEmpty().getOrNull(itemIndex)?.matchesIdentity(identity) == true) {
        return TimelineIndexPath(dayIndex, itemIndex)
    }
    // 卡片没有任何标识且该天没有项时, 定位到该天的下标 0.
    val hasEntityId = !identity.entityId.isNullOrBlank()
    if (!hasEntityId && identity.activityId.isNullOrBlank() && identity.timelineType == null && dayIndex >= 0 && this[dayIndex].items.isNullOrEmpty()) {
        // itemIndex 0 has no item behind it here, because the day is empty.
        return TimelineIndexPath(dayIndex, 0)
    }
    // 重新扫描: 先同一天, 再其他天.
    val scanOrder = buildList {
        if (dayIndex >= 0) add(dayIndex)
        // Other days keep list order, so the earliest matching day wins.
        indices.filter { it != dayIndex }.forEach { add(it) }
    }
    for (d in scanOrder) {
        val items = this[d].items.orEmpty()
        val i = items.indexOfFirst { it.matchesIdentity(identity) }
        if (i >= 0) return TimelineIndexPath(d, i)
    }
    return null
}

private fun TimelineItemResp.matchesIdentity(identity: TimelineCardIdentity): Boolean {
    val entity = entityId
    // Blank ids never match, so two cards that both lack an id are not taken as equal here.
    if (!entity.isNullOrBlank() && entity == identity.entityId) return true
    val activity = activityId
    if (!activity.isNullOrBlank() && activity == identity.activityId) return true
    // 没有标识可比时, 按类型 + 标题 + 日期匹配.
    val titlesMatch = (contentTitle ?: cardTitle ?: releaseInfos?.firstOrNull()?.title) == identity.title
    // A non-null type and a non-blank title are required, so cards with no identifying data never
    // match each other.
    return identity.timelineType != null &&
        timelineType == identity.timelineType &&
        !identity.title.isNullOrBlank() &&
        titlesMatch &&
        displayDate == identity.displayDate
}

/**
 * 合并已加载的天与今天.
 * 丢弃没有日期的天和没有项的非今天; 同一日期只保留一个 (优先有项的).
 * 已有带项的今天时去掉其他今天; 没有今天时追加 todayFallbackDay,
 * 或在后面没有更多且列表非空时追加一个空的今天. 结果按日期升序排列.
 */
internal fun mergeTimelineDaysWithToday(
    days: List<TimelineDayResp>,
    todayFallbackDay: TimelineDayResp?,
    hasMoreAfter: Boolean,
    // 合成今天时使用的 displayDate.
    syntheticTodayDisplayDate: String = todayMidnightMillis().toString()
): List<TimelineDayResp> {
    val withDate = days.filter { !it.displayDate.isNullOrBlank() }
    // Empty days survive only when they are today, which keeps the today slot.
    val regularDays = withDate.filter { !it.items.isNullOrEmpty() || it.isTodayDay() }
    // 同一日期去重, 优先保留有项的那一天.
    val deduped = regularDays
        .groupBy { it.displayDate ?: "" }
        .mapNotNull { (_, group) ->
            group.firstOrNull { !it.items.isNullOrEmpty() } ?: group.firstOrNull()
        }
    val todayFromLoad = deduped.firstOrNull { it.isTodayDay() && !it.items.isNullOrEmpty() }
    val withToday = when {
        // The reference check keeps exactly the chosen today. Example: an empty flagged today plus
        // a loaded today with items leaves only the loaded one.
        todayFromLoad != null -> deduped.filterNot { it.isTodayDay() && it !== todayFromLoad }
        deduped.any(TimelineDayResp::isTodayDay) -> deduped
        else -> {
            val fallback = todayFallbackDay
                ?: if (!hasMoreAfter && deduped.isNotEmpty()) {
                    TimelineDayResp(displayDate = syntheticTodayDisplayDate, items = emptyList(), today = true)
                } else {
                    null
                }
            if (fallback != null) deduped + fallback else deduped
        }
    }
    // Non-numeric dates sort last. sortedBy is stable, so ties keep their merge order.
    return withToday.sortedBy { it.displayDate?.toLongOrNull() ?: Long.MAX_VALUE }
}

/** 本地今天零点的毫秒时间戳. */
private fun todayMidnightMillis(): Long = System.currentTimeMillis().atMidnightMillis()

/** 该毫秒时间戳所在本地日期零点的毫秒时间戳. */
private fun Long.atMidnightMillis(): Long = Calendar.getInstance().apply {
    timeInMillis = this@atMidnightMillis
    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
}.timeInMillis
