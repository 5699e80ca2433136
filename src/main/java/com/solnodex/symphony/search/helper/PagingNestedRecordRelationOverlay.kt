/*
 * Shows optimistic mark-status overrides for child items nested inside paged parent items. Once
 * observeRelationEvents is collecting RecordRelationSyncCenter.relationEvents, each event updates
 * the overrides map, keyed by child id. notifyMatching then marks the matching adapter positions
 * as changed, so rebinding can pass each parent through resolve. resolve rebuilds the parent with
 * patched children through replaceChildren. Entries are never removed: the clear modes set them to
 * 0, and a reload keeps them.
 */
package com.solnodex.symphony.search.helper

import androidx.paging.PagingDataAdapter
import com.solnodex.symphony.knowledge.records.collection.helper.ApplyMode
import com.solnodex.symphony.knowledge.records.collection.helper.RecordRelationEvent
import com.solnodex.symphony.knowledge.records.collection.helper.RecordRelationSyncCenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * 嵌套子项乐观显标的 [PagingRecordRelationOverlay]。
 *
 * 单层 overlay 按 entityId 只查顶层，命中不了深层；这里改为索引「父 → 子列表」：
 *
 * - [childrenOf]：取某父项下要标显的子列表
 * - [childIdOf] / [childStatusOf] / [childCopyWith]：子项的 id / 状态 / 复制
 * - [replaceChildren]：用乐观状态后的子列表重建父项
 *
 * [resolve] 把命中子项补成目标态、[replaceChildren] 重建父项；[adapter] 仍是顶层列表。
 * 乐观标志位更新事件分发与单层 overlay 一致。
 */
class PagingNestedRecordRelationOverlay<TParent : Any, TChild>(
    private val adapter: PagingDataAdapter<TParent, *>,
    private val childrenOf: (TParent) -> List<TChild>?,
    private val replaceChildren: (TParent, List<TChild>) -> TParent,
    private val childIdOf: (TChild) -> String?,
    private val childStatusOf: (TChild) -> Int,
    private val childCopyWith: (TChild, Int) -> TChild,
    /** 哪些子列表参与对齐。默认全部对齐。 */
    private val shouldPatchChildren: (List<TChild>) -> Boolean = { true },
    private val selfSource: String? = null,
    private val changePayload: Any? = null,
) {
    private var job: Job? = null

    /** childId → 目标 RecordMarkStatus */
    private val overrides = mutableMapOf<String, Int>()

    // Call this with a scope that lives as long as the adapter; a second call cancels the previous
    // job so events are not applied twice. Events whose source equals selfSource are skipped, and
    // a null selfSource lets every event through.
    fun observeRelationEvents(scope: CoroutineScope) {
        job?.cancel()
        job = RecordRelationSyncCenter.relationEvents
            .onEach { event ->
                if (selfSource == null || event.source != selfSource) apply(event)
            }
            .launchIn(scope)
    }

    fun resolve(parent: TParent): TParent {
        if (overrides.isEmpty()) return parent
        val children = childrenOf(parent)?.takeIf { it.isNotEmpty() && shouldPatchChildren(it) }
            ?: return parent
        // Copy on write: this stays null until the first child that needs a change, so a parent
        // with nothing to patch is returned as the same instance.
        var replaced: MutableList<TChild>? = null
        // Example: for children [a:1, b:2, c:0] and overrides {b:0}, a is skipped while replaced
        // is null. At b, a new list is filled with a and then gets b copied with 0. c is then
        // appended, giving [a, b', c].
        children.forEachIndexed { index, child ->
            val target = childIdOf(child)?.let { overrides[it] }
            if (target != null && childStatusOf(child) != target) {
                (replaced ?: ArrayList<TChild>(children.size).also { list ->
                    for (i in 0 until index) list.add(children[i])
                    replaced = list
                }).add(childCopyWith(child, target))
            } else {
                replaced?.add(child)
            }
        }
        return replaced?.let { replaceChildren(parent, it) } ?: parent
    }

    private fun apply(event: RecordRelationEvent) {
        when (event.applyMode) {
            ApplyMode.BY_IDS -> {
                if (event.entityIds.isEmpty()) return
                // changed stays false when every id already holds the target status, so a repeated
                // event causes no redraw.
                var changed = false
                event.entityIds.forEach { childId ->
                    if (overrides[childId] != event.targetStatus) {
                        overrides[childId] = event.targetStatus
                        changed = true
                    }
                }
                if (changed) notifyMatching(event.entityIds.toHashSet())
            }

            ApplyMode.CLEAR_ALL_OWNED -> clearAll(1)
            ApplyMode.CLEAR_ALL_WANTED -> clearAll(2)
            ApplyMode.RELOAD_ONLY -> adapter.refresh()
        }
    }

    private fun clearAll(matchStatus: Int) {
        val affectedChildIds = mutableSetOf<String>()
        adapter.snapshot().items.forEach { parent ->
            (childrenOf(parent) ?: return@forEach).forEach { child ->
                val childId = childIdOf(child) ?: return@forEach
                // An existing override wins over the child's own status. A child with status 1 and
                // override 2 is not matched by clearAll(1), while a child with status 1 and no
                // override gets override 0.
                if ((overrides[childId] ?: childStatusOf(child)) == matchStatus) {
                    overrides[childId] = 0
                    affectedChildIds.add(childId)
                }
            }
        }
        if (affectedChildIds.isNotEmpty()) notifyMatching(affectedChildIds)
    }

    private fun notifyMatching(childIds: Set<String>) {
        adapter.snapshot().items.forEachIndexed { index, parent ->
            val children = childrenOf(parent) ?: return@forEachIndexed
            // A parent is notified once even if several of its children match, and parents
            // rejected by shouldPatchChildren are not redrawn.
            if (shouldPatchChildren(children) && children.any { childIdOf(it) in childIds }) {
                if (changePayload != null) adapter.notifyItemChanged(index, changePayload)
                else adapter.notifyItemChanged(index)
            }
        }
    }
}
