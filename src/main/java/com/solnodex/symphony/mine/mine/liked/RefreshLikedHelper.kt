/*
 * Holds process-wide shared state for the Mine pages in a singleton. It keeps per-type count
 * StateFlows for publish tabs, change timestamps for the post and box lists, and one flow for
 * like/collect state. Writers call the update and on...Changed methods. Readers collect the flows
 * or compare the time of their last load against the stored change time.
 */
package com.solnodex.symphony.mine.mine.liked

import androidx.collection.SparseArrayCompat
import com.solnodex.symphony.mine.records.helper.CollectionsHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 刷新帮助类
 */
object RefreshLikedHelper {

    /**
     * 按内容类型保存的计数 flow，首次访问时创建，初始值为 0。
     */
    private val flows = SparseArrayCompat<MutableStateFlow<Int>>()
    /**
     * Creates the flow on first lookup and caches it, so every caller for a key shares one
     * instance.
     */
    private fun getCountFlowInternal(key: Int): MutableStateFlow<Int> {
        return flows.get(key) ?: MutableStateFlow(0).also {
            flows.put(key, it)
        }
    }
    /**
     * A key outside publishTabTypes still gets a flow, but it stays 0 because the update methods
     * ignore such keys.
     */
    fun getCountFlow(key: Int): StateFlow<Int> = getCountFlowInternal(key).asStateFlow()

    /**
     * Starts at 0, so minePostNeedRefresh is false for any non-negative load time until the first
     * change.
     */
    private var minePostChangedTime: Long = 0
    private var mineBoxChangedTime: Long = 0

    /**
     * 给定时间之后是否有变化需要刷新
     */
    fun mineBoxNeedRefresh(time: Long): Boolean = time < mineBoxChangedTime

    /**
     * 给定时间之后是否有变化需要刷新
     */
    fun minePostNeedRefresh(time: Long): Boolean = time < minePostChangedTime

    /**
     * 记录变化时间
     */
    fun onMinePostStatusChanged() {
        // For example, a list loaded at 1000 and a change at 1500 make minePostNeedRefresh(1000)
        // true, while a later reload at 2000 gives false.
        minePostChangedTime = System.currentTimeMillis()
    }

    /**
     * 记录变化时间
     */
    fun onMineBoxStatusChanged() {
        mineBoxChangedTime = System.currentTimeMillis()
    }

    /**
     * 需要维护计数的发布页 tab 内容类型
     */
    val publishTabTypes = intArrayOf(
        105,
        113,
        128,
    )

    fun updateTabCount(type: Int, count: Int){
        if (publishTabTypes.contains(type)) { // 仅处理发布页的 tab 类型
            getCountFlowInternal(type).value = count
        }
    }

    fun updateCountDiff(type: Int, diff: Int) {
        if (publishTabTypes.contains(type)) { // 仅处理发布页的 tab 类型
            val countFlowInternal = getCountFlowInternal(type)
            // The count is clamped at zero; for example, a count of 2 with diff -5 becomes 0.
            countFlowInternal.value = (countFlowInternal.value + diff).coerceAtLeast(0)
        }
    }

    // 点赞/收藏状态统一同步
    private val _likeStateFlow = MutableStateFlow<CollectionsHelper.BizStateBean?>(null)
    /**
     * Starts as null until the first update; StateFlow skips values equal to the current one, so
     * re-sending an equal bean does not notify collectors.
     */
    val likeStateFlow: StateFlow<CollectionsHelper.BizStateBean?> = _likeStateFlow.asStateFlow()

    fun updateLikeState(bean: CollectionsHelper.BizStateBean) { _likeStateFlow.value = bean }

}
