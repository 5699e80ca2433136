/*
 * Keeps one count per content type as a StateFlow, made at zero on first read or update so readers
 * and writers share it; updates for types outside publishTabTypes are dropped.
 */
package com.solnodex.symphony.mine.mine.publish

import androidx.collection.SparseArrayCompat
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object OtherRefreshPublishHelper {

    private val flows = SparseArrayCompat<MutableStateFlow<Int>>()

    val publishTabTypes = intArrayOf(
        105,
        113,
    )

    private fun getCountFlowInternal(contentType: Int): MutableStateFlow<Int> =
        flows.get(contentType) ?: MutableStateFlow(0).also { flows.put(contentType, it) }

    fun clear() {
        // Flows handed out earlier stop getting updates; later calls create new flows starting at
        // zero.
        flows.clear()
    }

    /**
     * 获取指定类型的内容数量
     */
    fun getCountFlow(contentType: Int): StateFlow<Int> = getCountFlowInternal(contentType).asStateFlow()

    /**
     * 更新指定类型的内容数量 + diff
     */
    fun updateCountDiff(contentType: Int, diff: Int) {
        if (contentType in publishTabTypes) {
            getCountFlowInternal(contentType).also {
                // Clamped at zero, so a count of 2 with diff -5 becomes 0.
                it.value = (it.value + diff).coerceAtLeast(0)
            }
        }
    }

    /**
     * 更新内容数量
     */
    fun updateTabCount(contentType: Int, count: Int) {
        if (contentType in publishTabTypes) {
            getCountFlowInternal(contentType).value = count
        }
    }
}
