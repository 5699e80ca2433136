/*
 * Turns a suspend lambda into a paging view model: each loadPage call is passed unchanged, page
 * and page size, to loadData, while key extraction and config go to BasePagingViewModel.
 */
package com.solnodex.symphony.widget.compose.paging.viewmodel

import com.solnodex.symphony.widget.compose.paging.config.ComposePagingConfig
import com.solnodex.symphony.widget.compose.paging.data.PagingResult

/**
 * 简单分页 ViewModel。
 * 将数据加载逻辑作为 lambda 传入，无需手动继承。
 */
class SimplePagingViewModel<T : Any>(
    private val loadData: suspend (Int, Int) -> PagingResult<T>,
    getItemKey: (T) -> Any,
    config: ComposePagingConfig
) : BasePagingViewModel<T>(getItemKey, config) {

    override suspend fun loadPage(page: Int, pageSize: Int): PagingResult<T> {
        return loadData(page, pageSize)
    }
}
