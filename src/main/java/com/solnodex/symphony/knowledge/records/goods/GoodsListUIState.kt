/*
 * Sealed set of states the goods list renders: loading, empty, error with a message, or success
 * carrying a nullable item list plus refreshing, loading-more and has-more flags, where hasMore
 * defaults to true.
 */
package com.solnodex.symphony.knowledge.records.goods

import com.solnodex.symphony.common.data.solnodex.bean.goods.GoodsInfo

sealed class GoodsListUIState {
    object Loading : GoodsListUIState()
    object Empty : GoodsListUIState()
    data class Success(
        val data: List<GoodsInfo>?,
        val isRefreshing: Boolean = false,
        val isLoadingMore: Boolean = false,
        val hasMore: Boolean = true
    ) : GoodsListUIState()

    data class Error(val message: String) : GoodsListUIState()
}
