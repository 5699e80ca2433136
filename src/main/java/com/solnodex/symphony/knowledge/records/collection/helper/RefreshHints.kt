package com.solnodex.symphony.knowledge.records.collection.helper

/**
 * 事件附带的刷新提示，用于下游触发 cache bump / groupPanel 重载。
 *
 * - [None]：无刷新提示。
 * - [GroupTab]：受影响的 Tab 集合；下游可按 [GroupTab.targetGroupIds] 中的 groupId 触发刷新。
 */
sealed class RefreshHints {
    /** 无刷新提示。 */
    data object None : RefreshHints()

    /**
     * Tab 域刷新提示。
     *
     * @property orgGroupId 原归属分组 id，可为 null。
     * @property targetGroupIds 本次事件需要刷新的目标分组 id 集合。
     * @property refreshGroup 分组是否需要刷新。
     */
    data class GroupTab(
        val orgGroupId: Int?,
        val targetGroupIds: List<Int>,
        val refreshGroup: Boolean,
    ) : RefreshHints()
}
