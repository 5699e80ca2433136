/*
 * Builds paging on two functions passed in by the owner: loadPage forwards each page and size
 * request to loadOwnerPage, and snapshotProducts returns whatever list snapshotOwnerProducts
 * gives.
 */
package com.solnodex.component.mall.shop

import com.solnodex.symphony.widget.compose.paging.data.PagingResult
import com.solnodex.symphony.widget.compose.paging.viewmodel.BasePagingViewModel

/**
 * Items are keyed by productId, mallShopPagingConfig supplies the paging settings, and autoLoad is
 * passed to the base class as false.
 */
class MallShopProductsPagingViewModel(
    private val loadOwnerPage: suspend (page: Int, pageSize: Int) -> PagingResult<MallShopProductCardState>,
    private val snapshotOwnerProducts: () -> List<MallShopProductCardState>,
) : BasePagingViewModel<MallShopProductCardState>(
    getItemKey = { it.productId },
    config = mallShopPagingConfig,
    autoLoad = false,
) {
    override suspend fun loadPage(page: Int, pageSize: Int): PagingResult<MallShopProductCardState> {
        return loadOwnerPage(page, pageSize)
    }

    fun snapshotProducts(): List<MallShopProductCardState> = snapshotOwnerProducts()
}
