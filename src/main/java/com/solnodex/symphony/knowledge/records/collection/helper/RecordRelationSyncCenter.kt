/*
 * Relays record-relation events through one in-process shared flow and, after a bridge is
 * attached, forwards the NATIVE-origin ones to Flutter as a method call carrying a map payload.
 * Callers push events through emit, which launches a coroutine on the scope. They can also use
 * emitLegacy, which first converts loose legacy arguments through RecordRelationCompatAdapter.
 * attachNativeToFlutterBridge collects the flow, filters by origin, builds the payload with
 * buildSyncPayload and calls the supplied send. bridgeJob holds the single active collection.
 * Since replay is 0, events emitted while nothing is collecting are not delivered later.
 */
package com.solnodex.symphony.knowledge.records.collection.helper

import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.log.LogLevel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Native/Flutter 双向唱片关系同步中心。
 *
 * 单例 object + [MutableSharedFlow]（replay=0、DROP_OLDEST、capacity=16）。
 * Native 侧发事件走 [emit]；Flutter 侧经 [attachNativeToFlutterBridge] 绑定后自动转发。
 *
 * 此处不引入业务 DAO，纯 Flow + 方法通道桥接。
 */
object RecordRelationSyncCenter {

    private const val DYN_METHOD_SYNC_RECORD_RELATION_EVENT = "syncRecordRelationEvent"

    /**
     * SupervisorJob keeps one failed child from cancelling the scope, so later emits and the
     * bridge collection keep running; Main.immediate runs them on the main dispatcher, at once
     * when already on it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * With 16 extra slots and DROP_OLDEST, emitting never suspends; once a slow collector lags by
     * more than 16 events, the oldest pending one is discarded.
     */
    private val _relationEvents =
        MutableSharedFlow<RecordRelationEvent>(
            replay = 0,
            extraBufferCapacity = 16,
            onBufferOverflow = BufferOverflow.DROP_OLDEST,
        )

    val relationEvents: SharedFlow<RecordRelationEvent> = _relationEvents.asSharedFlow()

    private var bridgeJob: Job? = null

    /**
     * The when is exhaustive over the sealed class; None maps to null, so the payload's
     * refreshHints entry is null rather than absent.
     */
    private fun refreshHintsMap(hints: RefreshHints): Map<String, Any?>? = when (hints) {
        RefreshHints.None -> null
        is RefreshHints.GroupTab -> mapOf(
            "type" to "groupTab",
            "orgGroupId" to hints.orgGroupId,
            "targetGroupIds" to hints.targetGroupIds,
            "refreshGroup" to hints.refreshGroup,
        )
    }

    /**
     * 绑定 Flutter 侧方法通道发送能力。仅当 [RecordRelationEvent.originStack] == [OriginStack.NATIVE]
     * 时转发。
     *
     * 重复调用会先取消旧任务。
     */
    fun attachNativeToFlutterBridge(send: (method: String, args: Map<String, Any?>) -> Unit) {
        // Cancelling first leaves only one collector, otherwise each repeated attach would send
        // every event once more.
        bridgeJob?.cancel()
        bridgeJob =
            relationEvents.onEach { event ->
                if (event.originStack != OriginStack.NATIVE) {
                    if (DynaLog.shouldLog(LogLevel.DEBUG)) {
                        DynaLog.log(
                            LogLevel.DEBUG,
                            null,
                            "RecordRelationSyncCenter bridge: skip non-NATIVE event traceId=${event.traceId} origin=${event.originStack}",
                        )
                    }
                    // Returns only from the lambda, so this event is skipped while the collection
                    // goes on.
                    return@onEach
                }
                val payload = buildSyncPayload(event)
                if (DynaLog.shouldLog(LogLevel.DEBUG)) {
                    DynaLog.log(
                        LogLevel.DEBUG,
                        null,
                        "RecordRelationSyncCenter -> Flutter: $DYN_METHOD_SYNC_RECORD_RELATION_EVENT args=$payload",
                    )
                }
                // runCatching stops a throwing send from ending the collection; the failure is
                // logged with the traceId and later events are still forwarded.
                runCatching { send(DYN_METHOD_SYNC_RECORD_RELATION_EVENT, payload) }
                    .onFailure { DynaLog.e("RecordRelationSyncCenter bridge send failed traceId=${event.traceId}", it) }
            }.launchIn(scope)
    }

    internal fun buildSyncPayload(event: RecordRelationEvent): Map<String, Any?> {
        // Enums go out as their name strings so the receiving side gets plain values; all seven
        // keys are always present.
        return mapOf(
            "entityIds" to event.entityIds,
            "targetStatus" to event.targetStatus,
            "applyMode" to event.applyMode.name,
            "source" to event.source,
            "traceId" to event.traceId,
            "originStack" to event.originStack.name,
            "refreshHints" to refreshHintsMap(event.refreshHints),
        )
    }

    // 仅测试使用：取消并清空 [attachNativeToFlutterBridge] 启动的桥接任务。
    internal fun detachNativeToFlutterBridgeForTest() {
        bridgeJob?.cancel()
        bridgeJob = null
    }

    /**
     * 发射一条关系事件。内部启动协程投递 [relationEvents]。
     */
    fun emit(event: RecordRelationEvent) {
        // Launching lets non-suspending callers emit; with the buffer set to drop, the inner emit
        // does not suspend.
        scope.launch { _relationEvents.emit(event) }
    }

    fun emitLegacy(
        eventName: String?,
        entityIds: String?,
        isAll: Int?,
        origin: OriginStack,
        source: String,
        applyModeRaw: String? = null,
        traceId: String? = null,
        refreshHints: RefreshHints = RefreshHints.None,
    ): String? {
        val event = RecordRelationCompatAdapter.convertLegacy(
            eventName = eventName,
            entityIds = entityIds,
            isAll = isAll,
            origin = origin,
            source = source,
            explicitApplyMode = RecordRelationCompatAdapter.parseApplyMode(applyModeRaw),
            traceId = traceId,
            refreshHints = refreshHints,
        )
        // A null result means the adapter did not recognise the legacy event, so nothing is
        // emitted and null is returned.
        if (event == null) {
            if (DynaLog.shouldLog(LogLevel.DEBUG)) {
                DynaLog.log(
                    LogLevel.DEBUG,
                    null,
                    "RecordRelationSyncCenter.emitLegacy: unknown eventName=$eventName, skipped",
                )
            }
            return null
        }
        emit(event)
        // Returning the converted event's traceId lets the caller match it with the bridge logs.
        return event.traceId
    }
}
