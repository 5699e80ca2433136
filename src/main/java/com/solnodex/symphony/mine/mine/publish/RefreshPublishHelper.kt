/*
 * Shares per-content-type counts as StateFlows, made at zero on first access and updated only for
 * types in publishTabTypes, plus the latest topic config as a nullable StateFlow. It also records
 * when the mine box last changed, so a screen can compare its own load time against that mark.
 */
package com.solnodex.symphony.mine.mine.publish

import androidx.collection.SparseArrayCompat
import com.solnodex.symphony.common.data.solnodex.bean.items.card.MinePublicTopicConfig
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object RefreshPublishHelper {

    private val flows = SparseArrayCompat<MutableStateFlow<Int>>()

    val publishTabTypes = intArrayOf(
        105,
        115,
        113,
    )

    private fun getCountFlowInternal(contentType: Int): MutableStateFlow<Int> =
        flows.get(contentType) ?: MutableStateFlow(0).also { flows.put(contentType, it) }

    /**
     * 获取指定类型的内容数量
     */
    fun getCountFlow(contentType: Int): StateFlow<Int> = getCountFlowInternal(contentType).asStateFlow()

    private var mineBoxChangedTime: Long = 0

    /**
     * True when the given load time is older than the last onMineBoxStatusChanged call; always
     * false before that is first called, since the mark starts at 0.
     */
    fun mineBoxNeedRefresh(timestamp: Long) = timestamp < mineBoxChangedTime

    fun onMineBoxStatusChanged() {
        mineBoxChangedTime = System.currentTimeMillis()
    }

    /**
     * 更新指定类型的内容数量 + diff
     */
    fun updateCountDiff(contentType: Int, diff: Int) {
        if (contentType in publishTabTypes) {
            getCountFlowInternal(contentType).also {
                // Negative results clamp to 0, so a count of 1 with diff -3 becomes 0.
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

    /**
     * 更新创作内容的配置信息
     */
    fun updateTopicConfig(topicConfig: MinePublicTopicConfig?) {
        _topicConfigFlow.value = topicConfig
    }

    private val _topicConfigFlow = MutableStateFlow<MinePublicTopicConfig?>(null)
    val topicConfigFlow: StateFlow<MinePublicTopicConfig?> = _topicConfigFlow.asStateFlow()
}
