/*
 * Turns record relation events and archive session events into refresh signals: timestamp and
 * version StateFlows for the group tree, each tab, statistics, bar info and the want list, plus
 * SharedFlows for deletions and tab ids. On first access to the object, init starts two collectors
 * on the Main scope. Flutter and native callers do not write the flows themselves; they emit
 * through RecordRelationSyncCenter.emitLegacy, and the result returns through mirrorUnifiedEvent.
 * The archive path and the price refresh take their stamps from nextRefreshVersion, so their
 * values always grow, while the relation path uses the raw wall clock.
 */
package com.solnodex.symphony.knowledge.records.collection.helper

import com.solnodex.infra.log.DynaLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 协调我的唱片缓存精准更新的时间戳助手
 *
 * 将唱片关系事件与归档会话事件镜像为分组、标签页、统计、Bar 信息及想要列表的刷新信号。
 */
object RecordsManagerDataRefreshHelper {
    /** 协程作用域 - 使用 Main 线程调度器确保 UI 更新安全 */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)
    
    /** 分组刷新时间戳 - 用于触发分组面板重新计算分组 */
    private val _groupRefreshTimestamp = MutableStateFlow(0L)
    /** 分组刷新流 - 只读的 StateFlow，用于外部订阅分组刷新事件 */
    val groupRefreshTimestamp = _groupRefreshTimestamp.asStateFlow()
    
    /** 标签页刷新时间戳映射表 - 用于存储每个标签页的独立刷新时间戳 */
    private val tabRefreshTimestampMap = mutableMapOf<Int, MutableStateFlow<Long>>()
    /** 分组是否为空标记 - 默认为 true，表示分组初始状态为空 */
    private var isGroupEmpty = true
    
    /** 想要唱片刷新事件 - 用于通知想要唱片列表的刷新 */
    private val _wantRefreshEvent = MutableStateFlow(WantEvent())
    /**
     * Subscribers first receive the default WantEvent, with every field null except isAll, which
     * is 0.
     */
    val wantRefreshEvent = _wantRefreshEvent.asStateFlow()

    /**
     * 想要事件数据类
     * @param eventName 事件名称，使用 RecordsManagerDataRefreshHelper 中定义的常量
     * @param timeMillis 事件触发时间戳（毫秒）
     * @param entityIds 实体ID列表，用逗号分隔
     * @param whereEmit 事件发射位置，用于区分来源
     * @param isAll 是否操作全部，0:否，1:是
     */
    data class WantEvent(
        val eventName: String? = null,
        val timeMillis: Long? = null,
        val entityIds: String? = null,
        val whereEmit: String? = null,
        val isAll: Int? = 0,
    )

    /**
     * 删除唱片刷新事件 - 删除唱片或清空时发射触发时间戳
     */
    private val _deleteRecordRefresh = MutableSharedFlow<Long>(replay = 0)
    /**
     * With replay = 0, a deletion emitted while nobody collects is lost, and a late subscriber
     * sees no earlier deletions.
     */
    val deleteRecordRefresh = _deleteRecordRefresh.asSharedFlow()

    /**
     * 统计信息刷新触发时间戳。
     */
    private val _statisticsRefreshTimestamp = MutableStateFlow(0L)
    val statisticsRefreshTimestamp = _statisticsRefreshTimestamp.asStateFlow()

    /**
     * 顶栏 Bar 信息失效版本。
     */
    private val _barInfoInvalidationVersion = MutableStateFlow(0L)
    val barInfoInvalidationVersion = _barInfoInvalidationVersion.asStateFlow()

    /**
     * 单调递增的刷新版本号。
     *
     * 取 `max(nowMs, last + 1, 当前各时间戳最大值 + 1)`，保证 StateFlow 不会因同值去重而丢事件，且仍然大致表示“触发时刻”。
     */
    private var lastRefreshVersion = 0L

    /**
     * The version is larger than every flow value it may overwrite, so StateFlow never drops an
     * assignment as equal to the current value. Example: now 1000, last 1000, highest flow value
     * 1005 gives 1006.
     */
    @Synchronized
    private fun nextRefreshVersion(): Long {
        val nowMs = System.currentTimeMillis()
        val curGroup = _groupRefreshTimestamp.value
        val curStat = _statisticsRefreshTimestamp.value
        val curBar = _barInfoInvalidationVersion.value
        // When no tab flow is registered yet, the tab baseline is 0.
        val curTab = tabRefreshTimestampMap.values.maxOfOrNull { it.value } ?: 0L
        val baseline = maxOf(curGroup, curStat, curBar, curTab)
        val next = maxOf(nowMs, lastRefreshVersion + 1, baseline + 1)
        lastRefreshVersion = next
        return next
    }

    /**
     * 标签页刷新事件 - 发射需要刷新的标签页 ID
     */
    private val _refreshTabShareFlow = MutableSharedFlow<Int>()
    /**
     * This SharedFlow has no replay or buffer, so emit suspends until collectors take the value;
     * refreshTab launches it so the caller never waits.
     */
    val refreshTabShareFlow = _refreshTabShareFlow.asSharedFlow()

    /** 想要唱片标签页刷新时间戳 - 用于触发想要标签页重新请求数据 */
    private val _wantTabEvent = MutableStateFlow(0L)
    val wantTabEvent = _wantTabEvent.asStateFlow()

    /** 想要标签页总数 - 记录想要标签页的唱片总数 */
    var wantTabTotalCount = 0

    /**
     * Both collectors run on the Main scope for the life of the object and are never cancelled.
     */
    init {
        coroutineScope.launch {
            RecordRelationSyncCenter.relationEvents.collect { event ->
                mirrorUnifiedEvent(event)
            }
        }
        coroutineScope.launch {
            RecordArchiveSessionSyncCenter.archiveEvents.collect { event ->
                mirrorArchiveEvent(event)
            }
        }
    }

    /**
     * A null isRefreshGroup counts as false and a null targetGroupIds as empty; the flows change
     * only when the relation collector in init receives the emitted event.
     */
    fun onFlutterEvent(
        eventName: String?,
        isRefreshGroup: Boolean?,
        orgGroupId: Int?,
        targetGroupIds: List<Int>?,
        isAll: Int?,
        entityIds: String?
    ) {
        DynaLog.d("onFlutterEvent: eventName=$eventName, isRefreshGroup=$isRefreshGroup, orgGroupId=$orgGroupId, targetGroupIds=$targetGroupIds")
        RecordRelationSyncCenter.emitLegacy(
            eventName = eventName,
            entityIds = entityIds,
            isAll = isAll,
            origin = OriginStack.FLUTTER,
            source = "flutter.recordOperateEvent",
            refreshHints = RefreshHints.GroupTab(
                orgGroupId = orgGroupId,
                targetGroupIds = targetGroupIds.orEmpty(),
                refreshGroup = isRefreshGroup == true,
            ),
        )
    }

    /**
     * Unlike the archive path, the stamp comes straight from the clock rather than from
     * nextRefreshVersion.
     */
    private fun mirrorUnifiedEvent(event: RecordRelationEvent) {
        val stamp = System.currentTimeMillis()
        // Only GroupTab hints drive group and tab refreshes; with other hint types this method can
        // still update the want event.
        val groupHints = event.refreshHints as? RefreshHints.GroupTab
        val shouldRefreshGroup = groupHints?.refreshGroup == true
        val orgGroupId = groupHints?.orgGroupId
        val targetGroupIds = groupHints?.targetGroupIds.orEmpty()
        val eventName = RecordRelationCompatAdapter.legacyEventNameOf(event)
        val legacyIsAll = RecordRelationCompatAdapter.legacyIsAllOf(event)
        // Example: CLEAR_ALL_OWNED refreshes every tab whatever its name, while BY_IDS does so
        // only when the legacy name is DELETE_RECORD.
        val shouldRefreshAllTabs =
            event.applyMode == ApplyMode.CLEAR_ALL_OWNED ||
                (
                    event.applyMode == ApplyMode.BY_IDS &&
                        eventName == DELETE_RECORD
                    )
        // Group-management events should always refresh the group tree; entity-scoped events should only
        // force it when the group has not been initialized yet.
        if (groupHints != null && (shouldRefreshGroup || isGroupEmpty)) {
            _groupRefreshTimestamp.value = stamp
        }
        // Only tabs already in the map are stamped here, and a deletion stamp is also emitted.
        if (groupHints != null && shouldRefreshAllTabs) {
            tabRefreshTimestampMap.forEach { (_, flow) ->
                flow.value = stamp
            }
            // emit suspends, so it runs in a launched coroutine.
            coroutineScope.launch { _deleteRecordRefresh.emit(stamp) }
        }
        // The want event is written only when the adapter maps the event to a legacy name; events
        // from Flutter report FLUTTER as their emit location, others their source.
        if (eventName != null) {
            _wantRefreshEvent.value = WantEvent(
                eventName = eventName,
                timeMillis = stamp,
                entityIds = event.entityIds.joinToString(","),
                whereEmit = if (event.originStack == OriginStack.FLUTTER) FLUTTER else event.source,
                isAll = legacyIsAll,
            )
        }
        // getTabRefreshTimestamp creates a flow for a tab that has none yet, so the stamp is kept
        // for a subscriber that arrives later.
        if (groupHints != null) {
            targetGroupIds.forEach { groupId ->
                getTabRefreshTimestamp(groupId).value = stamp
            }
            orgGroupId?.let { getTabRefreshTimestamp(it).value = stamp }
        }
    }

    private fun mirrorArchiveEvent(event: RecordArchiveSessionEvent) {
        // One version is shared by every flow this plan touches.
        val stamp = nextRefreshVersion()
        val plan = event.toRefreshPlan()

        if (plan.refreshGroupDefinitions) {
            _groupRefreshTimestamp.value = stamp
        }
        if (plan.refreshStatistics) {
            _statisticsRefreshTimestamp.value = stamp
        }
        if (plan.refreshBarInfo) {
            _barInfoInvalidationVersion.value = stamp
        }
        if (plan.refreshAllRegisteredTabs) {
            // The values are copied before iteration because the plan's tabIds, handled below, can
            // add entries through getTabRefreshTimestamp.
            tabRefreshTimestampMap.values.toList().forEach { flow ->
                flow.value = stamp
            }
        }

        plan.tabIds.forEach { tabId ->
            getTabRefreshTimestamp(tabId).value = stamp
        }
    }

    /**
     * 刷新与唱片价格相关的数据：统计信息与顶栏 Bar 信息
     */
    fun refreshRecordPriceRelatedData() {
        // Statistics and bar info get the same version in one step.
        val stamp = nextRefreshVersion()
        _statisticsRefreshTimestamp.value = stamp
        _barInfoInvalidationVersion.value = stamp
    }

    /**
     * 刷新想要唱片列表事件数据
     *
     * @param wantEvent 包含想要事件数据的实体对象，包含事件名称、时间戳等信息
     */
    fun refreshWantRefreshEvent(wantEvent: WantEvent) {
        // A null result is handled as an unknown legacy name. The WantEvent is then written
        // directly, which skips every group and tab refresh.
        val emitted = RecordRelationSyncCenter.emitLegacy(
            eventName = wantEvent.eventName,
            entityIds = wantEvent.entityIds,
            isAll = wantEvent.isAll,
            origin = OriginStack.NATIVE,
            source = wantEvent.whereEmit ?: "native.refreshWantRefreshEvent",
        )
        if (emitted == null) {
            DynaLog.w(
                "refreshWantRefreshEvent fallback: unknown legacy eventName=${wantEvent.eventName}, " +
                    "writing directly to _wantRefreshEvent. Migrate this caller to RecordRelationEvent."
            )
            coroutineScope.launch {
                _wantRefreshEvent.value = wantEvent
            }
        }
    }

    /**
     * 获取特定标签页的刷新时间戳，不存在时创建
     * @param tabId 标签页 ID
     * @return 对应标签页的时间戳 StateFlow，用于订阅刷新事件
     */
    @Synchronized
    fun getTabRefreshTimestamp(tabId: Int): MutableStateFlow<Long> {
        // getOrPut runs under the object lock, so one tab id always maps to one flow. The mutable
        // flow is returned, so callers can write it.
        return tabRefreshTimestampMap.getOrPut(tabId) {
            MutableStateFlow(0L)
        }
    }

    /**
     * 刷新特定标签页的数据（基于 shareFlow）
     * @param tabId 标签页 ID
     */
    fun refreshTab(tabId: Int) {
        coroutineScope.launch {
            _refreshTabShareFlow.emit(tabId)
        }
    }

    /**
     * 刷新想要标签页数据
     * 当想要唱片列表发生变化时调用此方法，通知 UI 层重新请求想要列表数据
     */
    fun refreshWantTabEvent() {
        coroutineScope.launch {
            // This uses the raw clock, so two calls in the same millisecond leave one value.
            _wantTabEvent.value = System.currentTimeMillis()
        }
    }

    /**
     * 尝试更新分组刷新时间
     * @param timestamp 要更新的时间戳，可为 null
     * 只有当传入时间有效且比当前时间新时才执行更新
     * 同时把所有较旧的标签页时间戳更新为该时间
     */
    @Synchronized
    fun tryUpdateGroupRefreshTime(timestamp: Long?) {
        // A null or not newer timestamp is ignored. Tab values are only raised, never lowered.
        // Example: group 100, timestamp 150, tab at 120 becomes 150 and tab at 200 stays.
        if (timestamp != null && timestamp > _groupRefreshTimestamp.value) {
            _groupRefreshTimestamp.value = timestamp
            tabRefreshTimestampMap.forEach { (_, flow) ->
                if (flow.value < timestamp) {
                    flow.value = timestamp
                }
            }
        }
    }

    /**
     * 更新分组是否为空的标记
     * @param empty 分组是否为空的状态
     * 用于控制空分组场景下的刷新行为
     */
    fun updateGroupEmpty(empty: Boolean) {
        // While this flag is true, mirrorUnifiedEvent refreshes the group tree on any GroupTab
        // event, even one without refreshGroup.
        isGroupEmpty = empty
    }

    /**
     * These are legacy event names and emit locations; mirrorUnifiedEvent compares against
     * DELETE_RECORD and reports FLUTTER as the emit location.
     */
    const val TOPIC_DETAILS = "topicDetails"
    const val CRATE_DIGGING_TAB = "crateDiggingTab"
    const val NOTE_FEED = "noteFeed"
    const val NOTE_DETAIL = "noteDetail"
    const val FLUTTER = "flutter"
    const val DELETE_RECORD = "deleteRecord"
    const val ADD_WANT_RECORD = "addWantRecord"
    const val DELETE_WANT_RECORD = "deleteWantRecord"
    const val ADD = "add"
    const val CHANGE_RECORD_PRICE = "changeRecordPrice"

}
