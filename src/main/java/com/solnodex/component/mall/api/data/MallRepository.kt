/*
 * Declares suspending data access for a mall shop: shop snapshots, paged product lists, filter
 * options, product edits, publishing and entry states. Many default members are thin wrappers, so
 * selfShop and guestShop both funnel into loadShopDetail with opposite isSelf flags. The
 * loadSelectableReleases, loadProfileShopEntry and loadReleaseSellEntry defaults go the other way
 * and wrap synchronous members.
 */
package com.solnodex.component.mall.api.data

import com.solnodex.component.mall.api.IMallService

interface MallRepository {
    /**
     * The owner uid is null here, so only the isSelf flag marks the shop as the caller's own.
     */
    suspend fun selfShop(initialTab: IMallService.ShopTab = IMallService.ShopTab.IN_SALE): MallShopSnapshot =
        loadShopDetail(null, true, initialTab)

    suspend fun loadShopDetail(
        ownerUid: String?,
        isSelf: Boolean,
        initialTab: IMallService.ShopTab = IMallService.ShopTab.IN_SALE,
    ): MallShopSnapshot

    suspend fun loadShopProducts(
        request: MallShopProductListRequest,
    ): MallShopProductListResult

    // Filter options are derived from a single product list request of up to 100 items.
    suspend fun loadShopFilterOptions(
        request: MallShopProductFilterRequest,
    ): MallShopFilterOptionsResult {
        // Owner, self flag, tab and available status are copied from the filter request, while
        // other list request fields keep their defaults. Options that appear only on products past
        // this single page are never offered.
        val result = loadShopProducts(
            MallShopProductListRequest(
                request.ownerUid,
                request.isSelf,
                request.tab,
                request.availableStatus,
                pageSize = 100,
            ),
        )
        // Only the product list of the result is used; any other fields it carries are dropped.
        return MallShopFilterOptionsResult.fromProducts(result.products)
    }

    suspend fun updateProductAvailableStatus(productId: String, available: Boolean): MallOperationResult

    suspend fun updateProductPrice(productId: String, priceText: String): MallOperationResult

    suspend fun deleteProduct(productId: String): MallOperationResult

    /**
     * A guest view always opens on the IN_SALE tab, with no tab parameter to change it.
     */
    suspend fun guestShop(ownerUid: String): MallShopSnapshot =
        loadShopDetail(ownerUid, false, IMallService.ShopTab.IN_SALE)

    suspend fun productDetail(productId: String): MallProductDetail? =
        loadProductDetail(productId)

    fun selectableReleases(): List<MallReleaseSummary>

    suspend fun publishDraft(params: IMallService.ProductPublishParams): MallPublishDraft =
        loadPublishDraft(params)

    suspend fun submitProduct(request: MallPublishSubmitRequest): MallOperationResult

    /**
     * This default runs the synchronous selectableReleases directly in the calling coroutine.
     */
    suspend fun loadSelectableReleases(): List<MallReleaseSummary> = selectableReleases()

    suspend fun loadPublishDraft(params: IMallService.ProductPublishParams): MallPublishDraft

    suspend fun loadProductDetail(productId: String): MallProductDetail?

    fun profileShopEntry(ownerUid: String?, isSelf: Boolean): MallEntryState

    fun releaseSellEntry(releaseId: String?): MallEntryState

    /**
     * Wraps the non-suspending profileShopEntry without any extra loading.
     */
    suspend fun loadProfileShopEntry(ownerUid: String?, isSelf: Boolean): MallEntryState =
        profileShopEntry(ownerUid, isSelf)

    suspend fun loadReleaseSellEntry(releaseId: String?): MallEntryState =
        releaseSellEntry(releaseId)
}
