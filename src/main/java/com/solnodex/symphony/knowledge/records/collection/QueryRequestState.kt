package com.solnodex.symphony.knowledge.records.collection

/**
 * Bar 请求状态和 Paging 条件版本号。
 *
 * version 只代表“已经提交给 paging 的查询条件版本”。Bar 的 loading/success/failed
 * 是另一条 API 生命周期，不能用来推断某个 paging version 是否已经加载完成。
 *
 * hasBarCache 只解决“筛选请求中是否保留既有内容”这一件事。
 */
internal data class QueryRequestState(
    val version: Long = 0L,
    val hasBarCache: Boolean = false,
    val barStatus: BarStatus = BarStatus.Idle,
) {
    /** 已有查询版本，且 bar 有缓存内容或不在 loading 时，才允许提交 paging。 */
    val canCreatePagingRequest: Boolean
        get() = version > 0L && (hasBarCache || barStatus != BarStatus.Loading)

    /** bar 成功后才允许打开。 */
    val canOpenBar: Boolean
        get() = barStatus == BarStatus.Success

    /** 不能提交 paging 时延迟展示结果。 */
    val shouldDelayResultPresentation: Boolean
        get() = !canCreatePagingRequest

    /** 有缓存内容且正在请求时，保持旧内容作为骨架底图。 */
    val shouldKeepCurrentState: Boolean
        get() = hasBarCache && barStatus == BarStatus.Loading

    /** 创建新的查询请求：版本号加一，并重新进入 Loading。 */
    fun nextQuery(): QueryRequestState = copy(
        version = version + 1L,
        barStatus = BarStatus.Loading,
    )

    /** bar loading 态只更新 bar 状态，不改变查询版本。 */
    fun onBarLoading(): QueryRequestState = copy(barStatus = BarStatus.Loading)

    /** bar 成功后标记已有 bar 缓存。 */
    fun onBarSuccess(): QueryRequestState = copy(
        barStatus = BarStatus.Success,
        hasBarCache = true,
    )

    /** bar 失败只更新状态，不改变查询版本和缓存标记。 */
    fun onBarFailure(): QueryRequestState = copy(
        barStatus = BarStatus.Failed,
    )
}
