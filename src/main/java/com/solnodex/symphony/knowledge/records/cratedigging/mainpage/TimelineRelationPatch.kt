/*
 * Applies a record relation event to timeline days by walking days, then items, then release
 * infos, and rebuilds only the branches whose release rows change. Each level compares the list it
 * gets back by reference. An unchanged level returns its own input list, so callers can spot no-op
 * updates with an identity check.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import com.solnodex.symphony.common.data.solnodex.bean.items.card.TimelineDayResp
import com.solnodex.symphony.common.data.solnodex.bean.items.card.TimelineItemResp
import com.solnodex.symphony.common.data.solnodex.bean.items.card.TimelineReleaseInfoResp
import com.solnodex.symphony.knowledge.records.collection.helper.RecordRelationEvent
import com.solnodex.symphony.knowledge.records.collection.helper.RecordRelationReducer

/**
 * 把 [event] patch 到 [days] 上。仅 row 命中具体字段时才产生新 list（稳定引用策略）：
 * 命中字段就 copy 出新对象，未命中就返回原对象。
 */
fun patchTimelineDays(
    days: List<TimelineDayResp>,
    event: RecordRelationEvent,
): List<TimelineDayResp> {
    if (days.isEmpty()) return days
    var dayChanged = false
    val nextDays = ArrayList<TimelineDayResp>(days.size)
    for (day in days) {
        val items = day.items
        if (items.isNullOrEmpty()) {
            nextDays += day
            continue
        }
        val nextItems = patchTimelineItems(items, event)
        // Reference inequality is the only change signal, because patchTimelineItems returns its
        // input list when no item changed.
        if (nextItems !== items) {
            dayChanged = true
            nextDays += day.copy(items = nextItems)
        } else {
            nextDays += day
        }
    }
    // nextDays is thrown away when no day changed, so the caller gets back the original list
    // instance.
    return if (dayChanged) nextDays else days
}

private fun patchTimelineItems(
    items: List<TimelineItemResp>,
    event: RecordRelationEvent,
): List<TimelineItemResp> {
    var itemChanged = false
    val next = ArrayList<TimelineItemResp>(items.size)
    for (item in items) {
        val releaseInfos = item.releaseInfos
        if (releaseInfos.isNullOrEmpty()) {
            next += item
            continue
        }
        val nextReleaseInfos = patchTimelineReleaseInfos(releaseInfos, event)
        if (nextReleaseInfos !== releaseInfos) {
            itemChanged = true
            next += item.copy(releaseInfos = nextReleaseInfos)
        } else {
            next += item
        }
    }
    // Same rule as the day level: the original items list comes back unless at least one item was
    // copied.
    return if (itemChanged) next else items
}

private fun patchTimelineReleaseInfos(
    releaseInfos: List<TimelineReleaseInfoResp>,
    event: RecordRelationEvent,
): List<TimelineReleaseInfoResp> {
    // RecordRelationReducer gets entityId as the row key, reads a null recordMarkStatus as 0, and
    // copies a row with the status it supplies.
    return RecordRelationReducer.patch(
        items = releaseInfos,
        event = event,
        idOf = TimelineReleaseInfoResp::entityId,
        currentStatusOf = { it.recordMarkStatus ?: 0 },
        copyWith = { row, status -> row.copy(recordMarkStatus = status) }
    )
}
