/*
 * Lets a flow of record relation events be collected straight into Compose state. Each event is
 * applied at once in emit, with no suspension or buffering. The override map and the two counters
 * come from the caller, so whoever reads them sees every change.
 */
package com.solnodex.symphony.note.feed.compose

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.solnodex.symphony.knowledge.records.collection.helper.ApplyMode
import com.solnodex.symphony.knowledge.records.collection.helper.RecordRelationEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * 把 [RecordRelationEvent] 翻译成 UI 这边的状态变更：
 * - BY_IDS：直接覆盖 [recordStatusOverrides]
 * - CLEAR_ALL_OWNED / CLEAR_ALL_WANTED：bump 各自的 generation 计数器
 * - RELOAD_ONLY：调 [onRelationReloadNeeded]
 */
internal class RecordRelationEventCollector(
    private val onRelationReloadNeeded: () -> Unit,
    private val recordStatusOverrides: SnapshotStateMap<String, Int>,
    private val clearOwnedGeneration: MutableIntState,
    private val clearWantedGeneration: MutableIntState,
) : FlowCollector<RecordRelationEvent> {
    override suspend fun emit(value: RecordRelationEvent) {
        when (value.applyMode) {
            ApplyMode.BY_IDS -> {
                // An id seen again takes the newer status; an empty id list changes nothing.
                value.entityIds.forEach { entityId ->
                    recordStatusOverrides[entityId] = value.targetStatus
                }
            }

            // Each clear only raises the counter by one, for example 2 to 3, so even a repeated
            // clear yields a new value.
            ApplyMode.CLEAR_ALL_OWNED -> clearOwnedGeneration.intValue += 1
            ApplyMode.CLEAR_ALL_WANTED -> clearWantedGeneration.intValue += 1
            ApplyMode.RELOAD_ONLY -> onRelationReloadNeeded()
        }
    }
}
