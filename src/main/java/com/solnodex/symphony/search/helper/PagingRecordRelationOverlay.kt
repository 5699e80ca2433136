/*
 * Shows optimistic mark-status overrides for top-level RecordEntity rows of a PagingDataAdapter.
 * Relation events fill the overrides map, keyed by entityId, and changed rows are notified so that
 * rebinding can pass them through resolve. The event filtering, the apply modes and the clearing
 * rules follow the same steps as the nested overlay, with the record itself as the only item
 * checked.
 */
package com.solnodex.symphony.search.helper

import androidx.paging.PagingDataAdapter
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.knowledge.records.collection.helper.ApplyMode
import com.solnodex.symphony.knowledge.records.collection.helper.RecordRelationEvent
import com.solnodex.symphony.knowledge.records.collection.helper.RecordRelationSyncCenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * record 列表（[RecordEntity]）的乐观显标 overlay，供 PagingDataAdapter 使用。
 *
 * 仅处理顶层 record 的标记状态；嵌套子项走 [PagingNestedRecordRelationOverlay]。
 */
class PagingRecordRelationOverlay(
    private val adapter: PagingDataAdapter<RecordEntity, *>,
    private val selfSource: String? = null,
    private val changePayload: Any? = null,
) {
    private var job: Job? = null

    /** entityId → 目标 RecordMarkStatus */
    private val overrides = mutableMapOf<String, Int>()

    fun observeRelationEvents(scope: CoroutineScope) {
        job?.cancel()
        job = RecordRelationSyncCenter.relationEvents
            .onEach { event ->
                if (selfSource == null || event.source != selfSource) apply(event)
            }
            .launchIn(scope)
    }

    fun resolve(record: RecordEntity): RecordEntity {
        val id = record.entityId ?: return record
        // Records without an entityId or without an override pass through unchanged. A record
        // whose normalized status already equals the target is also returned as the same instance.
        val target = overrides[id] ?: return record
        return if (record.normalizedRecordMarkStatus != target) {
            record.withDisplayRelationStatus(target)
        } else record
    }

    private fun apply(event: RecordRelationEvent) {
        when (event.applyMode) {
            ApplyMode.BY_IDS -> {
                if (event.entityIds.isEmpty()) return
                // changed stays false when every id already holds the target status, so a repeated
                // event redraws no rows.
                var changed = false
                event.entityIds.forEach { entityId ->
                    if (overrides[entityId] != event.targetStatus) {
                        overrides[entityId] = event.targetStatus
                        changed = true
                    }
                }
                if (changed) notifyMatching(event.entityIds.toHashSet())
            }

            ApplyMode.CLEAR_ALL_OWNED -> clearAll(1)
            ApplyMode.CLEAR_ALL_WANTED -> clearAll(2)
            // Reloads the paged data while keeping the overrides, so they still apply to the new
            // items through resolve.
            ApplyMode.RELOAD_ONLY -> adapter.refresh()
        }
    }

    private fun clearAll(matchStatus: Int) {
        val affected = mutableSetOf<String>()
        adapter.snapshot().items.forEach { item ->
            val id = item.entityId ?: return@forEach
            // An existing override wins over the record's normalized status. If a record has
            // status 2 and override 1, clearAll(1) sets its override to 0.
            val current = overrides[id] ?: item.normalizedRecordMarkStatus
            if (current == matchStatus) {
                overrides[id] = 0
                affected.add(id)
            }
        }
        if (affected.isNotEmpty()) notifyMatching(affected)
    }

    private fun notifyMatching(entityIds: Set<String>) {
        adapter.snapshot().items.forEachIndexed { index, item ->
            if (item.entityId in entityIds) {
                if (changePayload != null) adapter.notifyItemChanged(index, changePayload)
                else adapter.notifyItemChanged(index)
            }
        }
    }
}
