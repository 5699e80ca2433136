/*
 * Holds an immutable snapshot of the timeline detail screen. It carries the raw server days, the
 * narrative UI models built from them, the current selection, and paging and loading flags for
 * each direction. The defaults describe a first load with no days yet.
 */
package com.solnodex.symphony.knowledge.records.timeline

import com.solnodex.symphony.common.data.solnodex.bean.items.card.TimelineDayResp
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineDetailAnchorEdge
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeDayUiModel
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

/**
 * The load-more merge builds both sourceDays and days from the same merged list. Keep them updated
 * together so the UI models match the raw days.
 */
internal data class TimelineDetailUiState(
    val title: String = "UNHEARD时间轴",
    val sourceDays: List<TimelineDayResp> = emptyList(),
    val days: ImmutableList<TimelineNarrativeDayUiModel> = persistentListOf(),
    val selectedDate: String? = null,
    val selectedEventUiKey: String? = null,
    val pageState: TimelineDetailPageState = TimelineDetailPageState.Loading,
    val hasMoreBefore: Boolean = false,
    val hasMoreAfter: Boolean = false,
    val isLoadingBefore: Boolean = false,
    val isLoadingAfter: Boolean = false,
    val contentPhase: TimelineDetailContentPhase = TimelineDetailContentPhase.HomeSkeleton,
    val aroundLoaded: Boolean = false,
    /** 进入页时锚点相对时间线首/尾的位置 */
    val anchorEdge: TimelineDetailAnchorEdge? = null,
)
