/*
 * Drives a timeline detail screen. setup fills the UI state from the entry arguments, then one
 * around request replaces those days with the ones near the selected date, and loadMore adds pages
 * at either edge. Raw server days are kept in sourceDays and their narrative form in days, and
 * every load stores both in one update. When the around request ends, readyState gives the
 * selected card's day and event index, or NotFound. The view model also toggles a release's want
 * status, patches the shown events and broadcasts the change, and it sends page, exposure and
 * click analytics.
 */
package com.solnodex.symphony.knowledge.records.timeline

import com.solnodex.analytics.DynaAnalyticsUtils
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsClickType
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.common.base.BaseViewModel
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.LegoApiService
import com.solnodex.symphony.common.data.solnodex.MelodexApi
import com.solnodex.symphony.common.data.solnodex.bean.items.card.TimelineDayResp
import com.solnodex.symphony.common.data.solnodex.bean.items.card.TimelineItemResp
import com.solnodex.symphony.common.data.solnodex.bean.items.card.WantResultEvent
import com.solnodex.symphony.knowledge.records.collection.helper.RecordsManagerDataRefreshHelper
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineCardIdentity
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineDetailArgs
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeEventUiModel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.indexOfTimelineEventUiKey
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.timelineAnalyticsEventDate
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.timelineAnalyticsEventType
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.timelineEventUiKeyAt
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.toTimelineNarrativeDays
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Calendar
import javax.inject.Inject
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import splitties.init.appCtx

/**
 * Neighbor count sent with the base date in the around request.
 */
private const val TIMELINE_AROUND_NEIGHBOR_DAYS = 2
/**
 * Button name reported with card-click analytics.
 */
private const val TIMELINE_BUTTON_CARD_CLICK = "\u70b9\u51fb\u4e8b\u4ef6\u5361\u7247"
/**
 * Page name attached to every analytics call made by this view model.
 */
private const val TIMELINE_DETAIL_PAGE_NAME = "\u65f6\u95f4\u8f74\u8be6\u60c5\u9875"
/**
 * Source tag (whereEmit) on want-list refresh events sent from this page.
 */
private const val TIMELINE_DETAIL_SOURCE = "timelineDetail"
/**
 * Keys of the extra analytics properties that timelineEventExtra builds.
 */
private const val TIMELINE_EVENT_DATE = "event_date"
private const val TIMELINE_EVENT_ID = "event_id"
private const val TIMELINE_EVENT_TYPE = "event_type"
/**
 * Size sent with each getTimelinePage request.
 */
private const val TIMELINE_PAGE_SIZE = 5

/** 该天是否为今天: 服务端标记 today, 或 displayDate 落在本地今天. */
internal fun TimelineDayResp.isTodayDay(): Boolean {
    // The server flag wins. Otherwise displayDate must parse as epoch milliseconds, and a missing
    // or non-numeric date counts as not today.
    if (today == true) return true
    val ts = displayDate?.toLongOrNull() ?: return false
    // Compares local midnights, so 09:00 and 23:59 on the same local day both match.
    return ts.atMidnightMillis() == todayMidnightMillis()
}

/** 在天列表中查找选中卡片的位置; 找不到时返回 null. */
internal fun List<TimelineDayResp>.matchSelectedCard(identity: TimelineCardIdentity): TimelineIndexPath? {
    // dayIndex is -1 when no day has the card's displayDate, and every later step accepts that.
    val dayIndex = indexOfFirst { it.displayDate == identity.displayDate }
    // 先检查同一天原下标处的项是否仍然匹配.
    val itemIndex = identity.itemIndex
    // Fast path: the item at the recorded day and index still matches. For example, an identity
    // for date D with itemIndex 3 returns (D's index, 3) when item 3 of day D still matches.
    if (dayIndex >= 0 && itemIndex != null && this[dayIndex].items.orEmpty().getOrNull(itemIndex)?.matchesIdentity(identity) == true) {
        return TimelineIndexPath(dayIndex, itemIndex)
    }
    // 卡片没有任何标识且该天没有项时, 定位到该天的下标 0.
    val hasEntityId = !identity.entityId.isNullOrBlank()
    // An identity with no entity id, no activity id and no type can never satisfy matchesIdentity.
    // A card for an empty day is therefore placed at item index 0 of that day, with no item behind
    // that index.
    if (!hasEntityId && identity.activityId.isNullOrBlank() && identity.timelineType == null && dayIndex >= 0 && this[dayIndex].items.isNullOrEmpty()) {
        return TimelineIndexPath(dayIndex, 0)
    }
    // 重新扫描: 先同一天, 再其他天.
    val scanOrder = buildList {
        if (dayIndex >= 0) add(dayIndex)
        indices.filter { it != dayIndex }.forEach { add(it) }
    }
    for (d in scanOrder) {
        val items = this[d].items.orEmpty()
        // The first matching item in the first day that has one wins, so later duplicates are
        // ignored.
        val i = items.indexOfFirst { it.matchesIdentity(identity) }
        if (i >= 0) return TimelineIndexPath(d, i)
    }
    // Reached only when no item in any day matches.
    return null
}

/**
 * Checks entity id, then activity id, then a type, title and date fallback. A blank id on the item
 * never matches, so two blank ids are not treated as equal.
 */
private fun TimelineItemResp.matchesIdentity(identity: TimelineCardIdentity): Boolean {
    val entity = entityId
    if (!entity.isNullOrBlank() && entity == identity.entityId) return true
    val activity = activityId
    if (!activity.isNullOrBlank() && activity == identity.activityId) return true
    // 没有标识可比时, 按类型 + 标题 + 日期匹配.
    val titlesMatch = (contentTitle ?: cardTitle ?: releaseInfos?.firstOrNull()?.title) == identity.title
    // The fallback needs a non-null type and a non-blank title on the identity, so identities
    // without them can match only by id.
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
    // A today day stays even with no items, so an empty today can still appear.
    val regularDays = withDate.filter { !it.items.isNullOrEmpty() || it.isTodayDay() }
    // 同一日期去重, 优先保留有项的那一天.
    val deduped = regularDays
        .groupBy { it.displayDate ?: "" }
        .mapNotNull { (_, group) ->
            group.firstOrNull { !it.items.isNullOrEmpty() } ?: group.firstOrNull()
        }
    // Only a today that has items can take the first branch.
    val todayFromLoad = deduped.firstOrNull { it.isTodayDay() && !it.items.isNullOrEmpty() }
    val withToday = when {
        // Other today entries are dropped by reference (!==). An example is an empty today whose
        // displayDate is a different millis value on the same local day.
        todayFromLoad != null -> deduped.filterNot { it.isTodayDay() && it !== todayFromLoad }
        // For example, loaded days D1 (with items), T (today, empty) and D3 (with items) keep T.
        // No fallback is added.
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
    // Dates that don't parse as numbers sort last. sortedBy is stable, so they keep their relative
    // order.
    return withToday.sortedBy { it.displayDate?.toLongOrNull() ?: Long.MAX_VALUE }
}

/** 本地今天零点的毫秒时间戳. */
private fun todayMidnightMillis(): Long = System.currentTimeMillis().atMidnightMillis()

/** 该毫秒时间戳所在本地日期零点的毫秒时间戳. */
private fun Long.atMidnightMillis(): Long = Calendar.getInstance().apply {
    // Calendar.getInstance uses the device's default time zone, so "midnight" follows the local
    // clock.
    timeInMillis = this@atMidnightMillis
    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
}.timeInMillis

/**
 * 时间轴详情页: 先用入口卡片带来的天展示, 再按选中日期拉取前后几天 (around), 滚到边界时按方向分页.
 * readyState 在 around 请求结束后给出选中卡片的位置 (或 NotFound), 转场据此落位.
 */
@HiltViewModel
class TimelineDetailViewModel @Inject constructor(
    private val legoApi: LegoApiService,
    private val melodexApi: MelodexApi,
) : BaseViewModel() {

    /**
     * Every write goes through update, which retries on concurrent changes. This lets the setup,
     * loadMore and toggleWantList coroutines keep each other's fields.
     */
    private val _uiState = MutableStateFlow(TimelineDetailUiState())
    internal val uiState: StateFlow<TimelineDetailUiState> = _uiState.asStateFlow()

    /**
     * Starts as Loading. It is set to NotFound at once for null args, or otherwise after each
     * around request. setup also reads it to detect a repeat call.
     */
    private val _readyState = MutableStateFlow<TimelineDetailReadyState>(TimelineDetailReadyState.Loading)
    internal val readyState: StateFlow<TimelineDetailReadyState> = _readyState.asStateFlow()

    /** Like the crate-digging tab's: no replay, so an event nobody collects is dropped. */
    private val _showAddWantGuid = MutableSharedFlow<WantResultEvent>()
    val showAddWantGuid: SharedFlow<WantResultEvent> = _showAddWantGuid.asSharedFlow()

    /**
     * Entry arguments. They are non-null after a successful setup and guard against a repeat
     * setup.
     */
    private var args: TimelineDetailArgs? = null
    private var sessionId: Long? = null
    /**
     * The today day from the entry arguments. It is reused as the fallback today in every later
     * merge, so the seeded today returns when a response has none.
     */
    private var todayFallbackDay: TimelineDayResp? = null

    /** Runs once per view model; a second call (activity and transition both set up) is ignored. */
    fun setup(args: TimelineDetailArgs?, sessionId: Long? = null) {
        // Both checks are needed. A null-args call leaves args null but moves readyState to
        // NotFound, and that still blocks later calls.
        if (this.args != null || _readyState.value != TimelineDetailReadyState.Loading) return
        this.sessionId = sessionId
        // With no arguments, the error page and NotFound are set at once and no request is made.
        if (args == null) {
            _uiState.update { it.copy(pageState = TimelineDetailPageState.Error) }
            _readyState.value = TimelineDetailReadyState.NotFound
            return
        }
        this.args = args
        todayFallbackDay = args.days.firstOrNull { it.isTodayDay() }
        // Seeding passes hasMoreAfter = true, so no empty today is invented. Only a today already
        // in args.days is shown before the server answers.
        val seeded = mergeTimelineDaysWithToday(args.days, todayFallbackDay, hasMoreAfter = true)
        _uiState.update {
            it.copy(
                title = args.title,
                sourceDays = seeded,
                days = seeded.toTimelineNarrativeDays().toImmutableList(),
                selectedDate = args.selectedDate,
                selectedEventUiKey = args.selectedEventUiKey,
                pageState = if (seeded.isEmpty()) TimelineDetailPageState.Loading else TimelineDetailPageState.Success,
                anchorEdge = args.anchorEdge,
            )
        }
        // readyState stays Loading until this request finishes.
        loadAround()
    }

    /**
     * Without a selected date, the base is the current local midnight in millis.
     */
    private fun loadAround() {
        val baseDate = args?.selectedDate ?: todayMidnightMillis().toString()
        launch {
            // Any thrown error becomes a null response, so a failure and an unsuccessful response
            // both take the else branch.
            val response = runCatching { legoApi.getTimelineAround(baseDate, TIMELINE_AROUND_NEIGHBOR_DAYS) }.getOrNull()
            val data = response?.data
            if (response != null && response.isSuccess() && data != null) {
                val hasMoreAfter = data.hasMoreAfter == true
                // Server days fully replace the seeded days. The seeded today is added back only
                // when the response has no today.
                val merged = mergeTimelineDaysWithToday(data.days.orEmpty(), todayFallbackDay, hasMoreAfter)
                _uiState.update {
                    it.copy(
                        sourceDays = merged,
                        days = merged.toTimelineNarrativeDays().toImmutableList(),
                        pageState = TimelineDetailPageState.Success,
                        hasMoreBefore = data.hasMoreBefore == true,
                        hasMoreAfter = hasMoreAfter,
                        contentPhase = TimelineDetailContentPhase.Refreshed,
                        aroundLoaded = true,
                    )
                }
            } else {
                // The seeded days stay on screen; only an empty page turns into the error page.
                _uiState.update {
                    // aroundLoaded is set on failure as well, which marks the request as finished.
                    it.copy(
                        pageState = if (it.days.isEmpty()) TimelineDetailPageState.Error else TimelineDetailPageState.Success,
                        aroundLoaded = true,
                    )
                }
            }
            // This runs after the state update in both branches, so the position is resolved
            // against the final days.
            _readyState.value = resolveReadyState()
        }
    }

    /** The selected card: by its identity in the raw days first, then by its ui key. */
    private fun resolveReadyState(): TimelineDetailReadyState {
        val state = _uiState.value
        val identity = args?.selectedIdentity
        // Finds the raw item first, then turns its day and item index into the ui key that the
        // narrative days use.
        val keyFromIdentity = identity
            ?.let { state.sourceDays.matchSelectedCard(it) }
            ?.let { path -> state.sourceDays.timelineEventUiKeyAt(path.dayIndex, path.itemIndex) }
        // The key derived from the identity is tried first. If that lookup gives no index, the key
        // from args is tried, and if that also fails the result is NotFound.
        val index = state.days.indexOfTimelineEventUiKey(state.selectedDate, keyFromIdentity)
            ?: state.days.indexOfTimelineEventUiKey(state.selectedDate, state.selectedEventUiKey)
            ?: return TimelineDetailReadyState.NotFound
        // displayDate and eventUiKey are read back from the narrative day, so Ready carries the
        // values shown on screen.
        val day = state.days[index.dayIndex]
        return TimelineDetailReadyState.Ready(
            dayIndex = index.dayIndex,
            eventIndex = index.eventIndex,
            displayDate = day.displayDateRaw,
            eventUiKey = day.events[index.eventIndex].uiKey,
        )
    }

    /** Loads one page before the first day or after the last one; a running or exhausted side is skipped. */
    internal fun loadMore(direction: TimelinePageDirection) {
        val state = _uiState.value
        // Each side has its own hasMore and loading flags, so a Before page and an After page can
        // load at the same time.
        val (hasMore, isLoading) = when (direction) {
            TimelinePageDirection.Before -> state.hasMoreBefore to state.isLoadingBefore
            TimelinePageDirection.After -> state.hasMoreAfter to state.isLoadingAfter
        }
        if (!hasMore || isLoading) return
        // The page is anchored at the outermost loaded day's raw date. With no days there is no
        // anchor, and nothing loads.
        val baseDate = when (direction) {
            TimelinePageDirection.Before -> state.sourceDays.firstOrNull()?.displayDate
            TimelinePageDirection.After -> state.sourceDays.lastOrNull()?.displayDate
        } ?: return
        // The side is marked as loading before launch, so a second call for that side returns at
        // the check above.
        setLoading(direction, true)
        launch {
            val response = runCatching { legoApi.getTimelinePage(baseDate, direction.apiValue, TIMELINE_PAGE_SIZE) }.getOrNull()
            val data = response?.data
            // On failure only the loading flag is cleared. hasMore is unchanged, so the next edge
            // call tries again.
            if (response == null || !response.isSuccess() || data == null) {
                setLoading(direction, false)
                return@launch
            }
            // Reads the state again after the request instead of using the snapshot taken before
            // it.
            val current = _uiState.value
            // data.hasMore describes only the requested side, and the other side's flag is carried
            // over. For example, a Before page with hasMore false sets hasMoreBefore to false and
            // leaves hasMoreAfter as it was.
            val resolvedHasMoreAfter = if (direction == TimelinePageDirection.After) data.hasMore == true else current.hasMoreAfter
            // A fallback today always exists here: the seeded today, or an empty one dated at
            // local midnight.
            val fallback = todayFallbackDay ?: TimelineDayResp(displayDate = todayMidnightMillis().toString(), items = emptyList(), today = true)
            // The merge returns the new raw list and narrative list together, and both are stored
            // in the same update.
            val (sourceDays, days) = mergeLoadMorePage(direction, data.days.orEmpty(), current.sourceDays, fallback, resolvedHasMoreAfter)
            // Only the requested side's loading flag is cleared, in the same update that stores
            // the page.
            _uiState.update {
                it.copy(
                    sourceDays = sourceDays,
                    days = days,
                    hasMoreBefore = if (direction == TimelinePageDirection.Before) data.hasMore == true else it.hasMoreBefore,
                    hasMoreAfter = resolvedHasMoreAfter,
                    isLoadingBefore = if (direction == TimelinePageDirection.Before) false else it.isLoadingBefore,
                    isLoadingAfter = if (direction == TimelinePageDirection.After) false else it.isLoadingAfter,
                )
            }
        }
    }

    /**
     * Changes only the given side's loading flag.
     */
    private fun setLoading(direction: TimelinePageDirection, loading: Boolean) {
        _uiState.update {
            when (direction) {
                TimelinePageDirection.Before -> it.copy(isLoadingBefore = loading)
                TimelinePageDirection.After -> it.copy(isLoadingAfter = loading)
            }
        }
    }

    /** Same request and outcome as the crate-digging tab's want button, with this page as the source. */
    fun toggleWantList(entityId: String?, recordMarkStatus: Int?) {
        // The boolean argument is true only when the current status is 0. Null and any other
        // status send false.
        launch {
            try {
                val response = melodexApi.toggleWantList(entityId ?: "", recordMarkStatus == 0)
                val data = response.data
                when {
                    // A failed response shows its message, if there is one, and stops. The state
                    // is not changed and no refresh event is sent.
                    !response.isSuccess() -> {
                        response.message?.takeIf { it.isNotEmpty() }?.let { DynaToast.show(it) }
                        return@launch
                    }
                    // Status 2 cancels any toast and emits on showAddWantGuid instead of showing a
                    // message.
                    data?.recordMarkStatus == 2 -> {
                        DynaToast.cancel()
                        _showAddWantGuid.emit(WantResultEvent.fromAddedWant(data))
                    }
                    else -> DynaToast.show(appCtx.getString(when (data?.recordMarkStatus) {
                        1 -> R.string.record_owner_had
                        2 -> R.string.record_add_want
                        else -> R.string.record_remove_want
                    }))
                }
                // The shown events carry the new status, so the card's want button follows it.
                val newStatus = data?.recordMarkStatus
                // Every event whose releaseEntityId equals entityId gets the new status, so the
                // same release updates in all days at once. A null status is stored as is.
                _uiState.update { state ->
                    val days = state.days.map { day ->
                        day.copy(events = day.events.map { event ->
                            if (event.releaseEntityId == entityId) event.copy(releaseRecordMarkStatus = newStatus) else event
                        }.toImmutableList())
                    }
                    state.copy(days = days.toImmutableList())
                }
                // Status 1 maps to ADD, 2 to ADD_WANT_RECORD and anything else to DELETE_RECORD.
                // The event is tagged with this page as the source.
                RecordsManagerDataRefreshHelper.refreshWantRefreshEvent(
                    RecordsManagerDataRefreshHelper.WantEvent(
                        eventName = when (newStatus) {
                            1 -> RecordsManagerDataRefreshHelper.ADD
                            2 -> RecordsManagerDataRefreshHelper.ADD_WANT_RECORD
                            else -> RecordsManagerDataRefreshHelper.DELETE_RECORD
                        },
                        entityIds = entityId,
                        timeMillis = System.currentTimeMillis(),
                        whereEmit = TIMELINE_DETAIL_SOURCE,
                    )
                )
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the coroutine stops instead of showing the network
                // error toast.
                throw e
            } catch (e: Exception) {
                // Any other exception, from the request or from the steps after it, shows the
                // generic network error.
                DynaToast.show(appCtx.getString(R.string.net_error))
            }
        }
    }

    /**
     * Reports the page view with default content info.
     */
    fun trackTimelineDetailPageExposure() {
        DynaAnalyticsUtils.trackPageExposure(
            pageInfo = AnalyticsPageInfoProperty(TIMELINE_DETAIL_PAGE_NAME),
            contentInfo = AnalyticsContentInfoProperty.default,
        )
    }

    /**
     * Reports manual exposure of one event, with its type, id and date as extra properties.
     */
    fun trackTimelineDetailEventExposure(event: TimelineNarrativeEventUiModel) {
        DynaAnalyticsUtils.trackContentExposureManual(
            cardInfo = AnalyticsCardInfoProperty.default,
            pageInfo = AnalyticsPageInfoProperty(TIMELINE_DETAIL_PAGE_NAME),
            contentInfo = AnalyticsContentInfoProperty.default,
            extraProperty = timelineEventExtra(event),
        )
    }

    /**
     * Reports a content click on an event card, with the same extras as exposure.
     */
    fun trackTimelineDetailEventCardClick(event: TimelineNarrativeEventUiModel) {
        DynaAnalyticsUtils.trackClickAction(
            cardInfo = AnalyticsCardInfoProperty.default,
            pageInfo = AnalyticsPageInfoProperty(TIMELINE_DETAIL_PAGE_NAME),
            contentInfo = AnalyticsContentInfoProperty.default,
            clickType = AnalyticsClickType.ContentClick,
            buttonName = TIMELINE_BUTTON_CARD_CLICK,
            extraProperty = timelineEventExtra(event),
        )
    }

    /**
     * Each key is added only when its value exists: the type and id must be non-null and the date
     * non-blank. An event with none of them sends an empty map.
     */
    private fun timelineEventExtra(event: TimelineNarrativeEventUiModel): Map<String, String> = buildMap {
        event.timelineAnalyticsEventType()?.let { put(TIMELINE_EVENT_TYPE, it) }
        event.analyticsEventId?.let { put(TIMELINE_EVENT_ID, it) }
        event.timelineAnalyticsEventDate().takeIf { it.isNotBlank() }?.let { put(TIMELINE_EVENT_DATE, it) }
    }
}
