/*
 * Applies a RecordRelationEvent to a list of any item type. Caller-supplied lambdas read each
 * item's id and status and build updated copies. When nothing matches, it returns the original
 * list instance, so a caller can check by reference whether anything changed.
 */
package com.solnodex.symphony.knowledge.records.collection.helper

object RecordRelationReducer {

    fun <T> patch(
        items: List<T>,
        event: RecordRelationEvent,
        idOf: (T) -> String?,
        currentStatusOf: (T) -> Int,
        copyWith: (T, Int) -> T
    ): List<T> {
        if (items.isEmpty()) return items
        return when (event.applyMode) {
            ApplyMode.RELOAD_ONLY -> items
            ApplyMode.BY_IDS -> patchByIds(items, event, idOf, copyWith)
            // Clear-all resets only items whose current status equals the mode's status: 1 for
            // owned, 2 for wanted.
            ApplyMode.CLEAR_ALL_OWNED -> clearAll(items, currentStatusOf, copyWith, 1)
            ApplyMode.CLEAR_ALL_WANTED -> clearAll(items, currentStatusOf, copyWith, 2)
        }
    }

    private fun <T> patchByIds(
        items: List<T>,
        event: RecordRelationEvent,
        idOf: (T) -> String?,
        copyWith: (T, Int) -> T
    ): List<T> {
        if (event.entityIds.isEmpty()) return items
        // A hash set gives constant-time lookup per item, and duplicate ids collapse into one
        // entry. Items with a null id are never patched.
        val targetIds = event.entityIds.toHashSet()
        var changed = false
        val patched = items.map { item ->
            val id = idOf(item)
            if (id != null && targetIds.contains(id)) {
                changed = true
                // The status is written even if the item already has it, and that still counts as
                // a change.
                copyWith(item, event.targetStatus)
            } else {
                item
            }
        }
        return if (changed) patched else items
    }

    private fun <T> clearAll(
        items: List<T>,
        currentStatusOf: (T) -> Int,
        copyWith: (T, Int) -> T,
        matchStatus: Int
    ): List<T> {
        var changed = false
        val patched = items.map { item ->
            if (currentStatusOf(item) == matchStatus) {
                changed = true
                // For example, statuses [1, 2, 1] under CLEAR_ALL_OWNED become [0, 2, 0].
                copyWith(item, 0)
            } else {
                item
            }
        }
        return if (changed) patched else items
    }
}
