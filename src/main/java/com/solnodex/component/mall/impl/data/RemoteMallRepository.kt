/*
 * Implements MallRepository by checking which optional remote data sources were injected and
 * whether ids parse as numbers, then either delegating to those sources or returning placeholder
 * states built locally. Shared helpers build the fallback values: hidden entry states, empty shop
 * snapshots and tab lists, failed operation results and blocked publish drafts. Entry loading runs
 * through runCatchingEntry, so a thrown error becomes a hidden entry while coroutine cancellation
 * still propagates. Publishing chains several steps: draftSeed builds edit and resubmit drafts
 * from product detail, and submit may look up a missing release id before it validates the
 * request.
 */
package com.solnodex.component.mall.impl.data

import com.solnodex.component.mall.api.IMallService.ProductPublishParams
import com.solnodex.component.mall.api.IMallService.PublishMode
import com.solnodex.component.mall.api.IMallService.ShopTab
import com.solnodex.component.mall.api.data.MallEntryState
import com.solnodex.component.mall.api.data.MallOperationResult
import com.solnodex.component.mall.api.data.MallProductDetail
import com.solnodex.component.mall.api.data.MallPublishDraft
import com.solnodex.component.mall.api.data.MallPublishSubmitRequest
import com.solnodex.component.mall.api.data.MallReleaseSummary
import com.solnodex.component.mall.api.data.MallRepository
import com.solnodex.component.mall.api.data.MallSellerSummary
import com.solnodex.component.mall.api.data.MallShopFilterOptionsResult
import com.solnodex.component.mall.api.data.MallShopProductFilterRequest
import com.solnodex.component.mall.api.data.MallShopProductListRequest
import com.solnodex.component.mall.api.data.MallShopProductListResult
import com.solnodex.component.mall.api.data.MallShopSnapshot
import com.solnodex.component.mall.api.data.MallShopTabItem
import com.solnodex.component.mall.impl.data.remote.MallProductActionRemoteDataSource
import com.solnodex.component.mall.impl.data.remote.MallProductDetailRemoteDataSource
import com.solnodex.component.mall.impl.data.remote.MallPublishRemoteDataSource
import com.solnodex.component.mall.impl.data.remote.MallShopDetailRemoteDataSource
import com.solnodex.component.mall.impl.data.remote.MallShopEntryRemoteDataSource
import com.solnodex.component.mall.impl.data.remote.MallShopProductFilterRemoteDataSource
import com.solnodex.component.mall.impl.data.remote.MallShopProductListRemoteDataSource
import com.solnodex.symphony.common.manager.UserController
import java.util.concurrent.CancellationException

/**
 * Only the product list source is required. Every other source defaults to null, and a null source
 * makes the matching method return its placeholder without calling anything.
 * currentUserUidProvider is called each time a product detail is loaded, so a fixed lambda can
 * replace the UserController lookup.
 */
class RemoteMallRepository(
    private val shopProductsDataSource: MallShopProductListRemoteDataSource,
    private val shopFilterDataSource: MallShopProductFilterRemoteDataSource? = null,
    private val shopEntryDataSource: MallShopEntryRemoteDataSource? = null,
    private val shopDetailDataSource: MallShopDetailRemoteDataSource? = null,
    private val productDetailDataSource: MallProductDetailRemoteDataSource? = null,
    private val productActionDataSource: MallProductActionRemoteDataSource? = null,
    private val publishDataSource: MallPublishRemoteDataSource? = null,
    private val currentUserUidProvider: () -> String = { UserController.getUserIdString() }
) : MallRepository {

    // Always empty; no release list is fetched here.
    override fun selectableReleases(): List<MallReleaseSummary> {
        return emptyList()
    }

    // This synchronous check never returns a visible entry, because every branch hides it and only
    // the reason changes. A numeric ownerUid or isSelf keeps the default reason. Otherwise, for
    // example ownerUid "abc" with isSelf false, the reason names the missing ownerUid.
    override fun profileShopEntry(
        ownerUid: String?,
        isSelf: Boolean
    ): MallEntryState {
        val title = profileEntryTitle(isSelf)
        if (shopEntryDataSource == null) return unavailableEntry(title)
        if (isRemoteProfileEntrySupported(ownerUid, isSelf)) {
            return unavailableEntry(title)
        }
        return unavailableEntry(title, "店铺 ownerUid 缺失")
    }

    // Same shape as profileShopEntry: the entry is always hidden. A missing or non-numeric
    // releaseId switches both the title and the reason to the not-for-sale texts.
    override fun releaseSellEntry(releaseId: String?): MallEntryState {
        if (shopEntryDataSource == null) return unavailableEntry("出售这张唱片")
        return if (hasRemoteNumericId(releaseId)) {
            unavailableEntry("出售这张唱片")
        } else {
            unavailableEntry("暂不可出售", "唱片信息不可用")
        }
    }

    // This runs in two remote steps. The entry source decides visibility, then, only for another
    // user's shop, the shop detail source refines the entry. Each step gets a visible, enabled
    // seed as its fallback and is wrapped so that a thrown error or a null result yields the
    // hidden entry with the default reason.
    override suspend fun loadProfileShopEntry(
        ownerUid: String?,
        isSelf: Boolean
    ): MallEntryState {
        val title = profileEntryTitle(isSelf)
        val dataSource = shopEntryDataSource ?: return unavailableEntry(title)
        if (!isRemoteProfileEntrySupported(ownerUid, isSelf)) {
            return unavailableEntry(title, "店铺 ownerUid 缺失")
        }
        val entry = runCatchingEntry {
            dataSource.loadProfileShopEntry(
                ownerUid = ownerUid,
                isSelf = isSelf,
                fallbackEntry = remoteProfileEntrySeed(isSelf)
            )
        } ?: return unavailableEntry(title)
        // A hidden or disabled entry is returned as is, and the owner's own shop skips the detail
        // lookup. Only a visible, enabled entry for someone else reaches the second call, which
        // needs shopDetailDataSource.
        if (!entry.visible || !entry.enabled || isSelf) return entry
        val detailDataSource = shopDetailDataSource ?: return unavailableEntry(title)
        return runCatchingEntry {
            detailDataSource.loadProfileShopEntry(
                ownerUid = ownerUid,
                fallbackEntry = remoteProfileEntrySeed(isSelf)
            )
        } ?: unavailableEntry(title)
    }

    // releaseId is only checked to be numeric here; the data source call itself receives just the
    // seed.
    override suspend fun loadReleaseSellEntry(releaseId: String?): MallEntryState {
        val dataSource = shopEntryDataSource ?: return unavailableEntry("出售这张唱片")
        if (!hasRemoteNumericId(releaseId)) {
            return unavailableEntry("暂不可出售", "唱片信息不可用")
        }
        return runCatchingEntry {
            dataSource.loadReleaseSellEntry(
                fallbackEntry = remoteReleaseSellEntrySeed()
            )
        } ?: unavailableEntry("出售这张唱片")
    }

    // A request with neither isSelf nor a numeric ownerUid gets an empty page without a remote
    // call. The seller passed along comes from resolveSeller.
    override suspend fun loadShopProducts(request: MallShopProductListRequest): MallShopProductListResult {
        if (!hasRemoteOwnerScope(request)) return emptyProductList()
        return shopProductsDataSource.loadShopProducts(
            request = request,
            seller = resolveSeller(request)
        )
    }

    override suspend fun loadShopDetail(
        ownerUid: String?,
        isSelf: Boolean,
        initialTab: ShopTab
    ): MallShopSnapshot {
        // The empty snapshot is built first so it serves both as the early return and as the
        // fallback handed to the detail source.
        val local = emptyShopSnapshot(
            ownerUid = ownerUid,
            isSelf = isSelf,
            initialTab = initialTab
        )
        val dataSource = shopDetailDataSource ?: return local
        // Another user's shop needs an ownerUid that parses as Long. For example, "123" proceeds,
        // while null or "u1" returns the empty snapshot.
        if (!isSelf && ownerUid?.toLongOrNull() == null) return local
        return dataSource.loadShopDetail(
            ownerUid = ownerUid,
            isSelf = isSelf,
            initialTab = initialTab,
            fallbackSnapshot = local
        )
    }

    override suspend fun loadShopFilterOptions(request: MallShopProductFilterRequest): MallShopFilterOptionsResult {
        val dataSource = shopFilterDataSource
            ?: return MallShopFilterOptionsResult()
        // Same owner rule as loadShopDetail; a failed check returns the default-constructed
        // options result.
        if (!request.isSelf && request.ownerUid?.toLongOrNull() == null) {
            return MallShopFilterOptionsResult()
        }
        return dataSource.loadShopFilterOptions(request)
    }

    // The three product actions share one guard order: a missing action source is reported before
    // an invalid id. With no source, even a bad id gets the operation-unavailable message.
    override suspend fun deleteProduct(productId: String): MallOperationResult {
        val dataSource = productActionDataSource ?: return failedOperation("商品操作暂不可用")
        if (!hasRemoteNumericId(productId)) return failedOperation("商品信息不可用")
        return dataSource.deleteProduct(productId)
    }

    override suspend fun updateProductAvailableStatus(
        productId: String,
        available: Boolean
    ): MallOperationResult {
        val dataSource = productActionDataSource ?: return failedOperation("商品操作暂不可用")
        if (!hasRemoteNumericId(productId)) return failedOperation("商品信息不可用")
        return dataSource.updateProductAvailableStatus(productId, available)
    }

    override suspend fun updateProductPrice(
        productId: String,
        priceText: String
    ): MallOperationResult {
        val dataSource = productActionDataSource ?: return failedOperation("商品操作暂不可用")
        if (!hasRemoteNumericId(productId)) return failedOperation("商品信息不可用")
        return dataSource.updateProductPrice(productId, priceText)
    }

    // Returns null when the detail source is absent or the id is not numeric. Otherwise it passes
    // the current user's uid, read at call time.
    override suspend fun loadProductDetail(productId: String): MallProductDetail? {
        val dataSource = productDetailDataSource ?: return null
        if (!hasRemoteNumericId(productId)) return null
        return dataSource.loadProductDetail(
            productId = productId,
            currentUserUid = currentUserUidProvider()
        )
    }

    // Drafts are first gated by mode: CREATE needs a numeric releaseId, while EDIT and RESUBMIT
    // need a numeric productId. Only CREATE asks the publish source for a draft, with draftSeed as
    // its fallback. EDIT and RESUBMIT return draftSeed directly, which builds the draft from
    // product detail.
    override suspend fun loadPublishDraft(params: ProductPublishParams): MallPublishDraft {
        if (!isRemoteDraftSupported(params)) return blockedDraft(params)
        return when (params.mode) {
            PublishMode.CREATE -> {
                val dataSource = publishDataSource ?: return blockedDraft(params)
                dataSource.loadPublishDraft(
                    params = params,
                    fallbackDraft = draftSeed(params)
                )
            }

            PublishMode.EDIT,
            PublishMode.RESUBMIT -> draftSeed(params)
        }
    }

    // The release id is filled in before validation, so an edit request that lacks releaseId can
    // still pass when the product detail supplies one.
    override suspend fun submitProduct(request: MallPublishSubmitRequest): MallOperationResult {
        val dataSource = publishDataSource ?: return failedOperation("商品发布暂不可用")
        val resolvedRequest = withRemoteSubmitReleaseId(request)
        if (!isRemoteSubmitSupported(resolvedRequest)) return failedOperation("商品信息不可用")
        return dataSource.submitProduct(resolvedRequest)
    }

    private fun emptyProductList(): MallShopProductListResult {
        return MallShopProductListResult(
            products = emptyList(),
            total = 0,
            lastId = null,
            hasMore = false
        )
    }

    // Placeholder shop used whenever remote detail is unavailable: zero counts, no products, and a
    // hidden entry whose title follows isSelf.
    private fun emptyShopSnapshot(
        ownerUid: String?,
        isSelf: Boolean,
        initialTab: ShopTab
    ): MallShopSnapshot {
        return MallShopSnapshot(
            ownerUid = ownerUid.orEmpty(),
            ownerName = if (isSelf) "我" else "卖家",
            entry = unavailableEntry(profileEntryTitle(isSelf)),
            selectedTab = initialTab,
            tabs = emptyShopTabs(isSelf, initialTab),
            countText = "0 件商品",
            products = emptyList(),
            emptyText = "暂无商品"
        )
    }

    // Builds the in-sale and sold tabs, plus the off-shelf tab only for the owner, all with count
    // 0. The selected flag compares against the given tab, so OFF_SHELF on another user's shop
    // yields tabs with none selected.
    private fun emptyShopTabs(
        isSelf: Boolean,
        selectedTab: ShopTab
    ): List<MallShopTabItem> {
        return buildList {
            add(
                MallShopTabItem(
                    tab = ShopTab.IN_SALE,
                    title = "在售 0",
                    selected = selectedTab == ShopTab.IN_SALE,
                    count = 0
                )
            )
            add(
                MallShopTabItem(
                    tab = ShopTab.SOLD,
                    title = "已售 0",
                    selected = selectedTab == ShopTab.SOLD,
                    count = 0
                )
            )
            if (isSelf) {
                add(
                    MallShopTabItem(
                        tab = ShopTab.OFF_SHELF,
                        title = "已下架 0",
                        selected = selectedTab == ShopTab.OFF_SHELF,
                        count = 0
                    )
                )
            }
        }
    }

    // Visible, enabled seeds handed to the remote sources as fallback entries. Unlike
    // unavailableEntry, they carry no reason.
    private fun remoteProfileEntrySeed(isSelf: Boolean): MallEntryState {
        return MallEntryState(
            visible = true,
            enabled = true,
            title = profileEntryTitle(isSelf),
            reason = null
        )
    }

    private fun remoteReleaseSellEntrySeed(): MallEntryState {
        return MallEntryState(
            visible = true,
            enabled = true,
            title = "出售这张唱片",
            reason = null
        )
    }

    private fun profileEntryTitle(isSelf: Boolean): String {
        return if (isSelf) "我的店铺" else "Ta的售卖"
    }

    // A seller on the request is copied with isSelf overwritten by the request's flag. Without
    // one, a summary is built whose uid is the literal "self" for the owner, or ownerUid (empty
    // when null) otherwise.
    private fun resolveSeller(request: MallShopProductListRequest): MallSellerSummary {
        return request.seller?.copy(isSelf = request.isSelf) ?: MallSellerSummary(
            uid = if (request.isSelf) "self" else request.ownerUid.orEmpty(),
            nickname = if (request.isSelf) "我" else "卖家",
            isSelf = request.isSelf
        )
    }

    // A blocked draft keeps the release id only if it is numeric, with blank title and artist, and
    // never carries a product.
    private fun blockedDraft(params: ProductPublishParams): MallPublishDraft {
        return MallPublishDraft(
            mode = params.mode,
            release = params.releaseId
                ?.takeIf(::hasRemoteNumericId)
                ?.let { MallReleaseSummary(releaseId = it, title = "", artist = "") },
            product = null,
            blocked = true,
            blockedReason = "商品信息不可用"
        )
    }

    // For CREATE no detail is loaded. For EDIT and RESUBMIT the detail is fetched in edit mode
    // with no current user. If that fetch yields null, the draft is blocked with the
    // product-unavailable reason; CREATE is never blocked here.
    private suspend fun draftSeed(params: ProductPublishParams): MallPublishDraft {
        val detail = if (params.mode == PublishMode.CREATE) {
            null
        } else {
            productDetailDataSource?.loadProductDetail(
                productId = params.productId,
                currentUserUid = null,
                isEdit = true,
                targetType = params.targetType
            )
        }
        val product = detail?.product
        // The release comes from the loaded product when present. Otherwise it comes from a
        // numeric params.releaseId with empty title and artist, and otherwise it is null.
        val release = product?.release ?: run {
            val releaseId = params.releaseId
                ?.takeIf(::hasRemoteNumericId)
                ?: return@run null
            MallReleaseSummary(releaseId = releaseId, title = "", artist = "")
        }
        return MallPublishDraft(
            mode = params.mode,
            release = release,
            product = detail,
            blocked = params.mode != PublishMode.CREATE && detail == null,
            blockedReason = "商品信息不可用".takeIf { params.mode != PublishMode.CREATE && detail == null },
            conditionOptions = detail?.conditionOptions.orEmpty(),
            sleeveOptions = detail?.sleeveOptions.orEmpty(),
            defaultConditionText = product?.conditionText.orEmpty(),
            defaultConditionCode = product?.conditionCode,
            defaultSleeveConditionText = product?.sleeveConditionText.orEmpty(),
            defaultSleeveConditionCode = product?.sleeveConditionCode,
            defaultPurchaseDateText = purchaseInfoValue(detail, "购入时间"),
            defaultPurchaseChannelText = purchaseInfoValue(detail, "购入渠道"),
            defaultPurchasePriceText = purchaseInfoValue(detail, "购入价格")
        )
    }

    // Returns the value of the first purchase-info field whose label exactly equals the given
    // text. It returns an empty string when the detail, the list or a matching field is missing.
    // draftSeed uses it to prefill the purchase date, channel and price.
    private fun purchaseInfoValue(
        detail: MallProductDetail?,
        label: String
    ): String {
        return detail?.purchaseInfo
            ?.firstOrNull { field -> field.label == label }
            ?.value
            .orEmpty()
    }

    private fun failedOperation(message: String): MallOperationResult {
        return MallOperationResult(
            success = false,
            message = message
        )
    }

    // Builds a hidden, disabled entry. blockMessage defaults to the generic not-visible reason,
    // and callers pass another text to explain a bad id.
    private fun unavailableEntry(
        title: String,
        blockMessage: String? = "店铺入口暂不可见"
    ): MallEntryState {
        return MallEntryState(
            visible = false,
            enabled = false,
            title = title,
            reason = blockMessage
        )
    }

    // CancellationException is rethrown so a cancelled coroutine stays cancelled. Any other
    // Throwable, errors included, becomes null, which callers map to a hidden entry. The catch
    // order matters because CancellationException is also a Throwable and would otherwise be
    // swallowed.
    private suspend fun runCatchingEntry(block: suspend () -> MallEntryState?): MallEntryState? {
        return try {
            block()
        } catch (error: CancellationException) {
            throw error
        } catch (_: Throwable) {
            null
        }
    }

    private fun hasRemoteOwnerScope(request: MallShopProductListRequest): Boolean {
        return request.isSelf || hasRemoteNumericId(request.ownerUid)
    }

    // CREATE needs only a numeric releaseId; EDIT and RESUBMIT also need a numeric productId.
    private fun isRemoteSubmitSupported(request: MallPublishSubmitRequest): Boolean {
        val releaseKnown = hasRemoteNumericId(request.releaseId)
        val productKnown = request.mode == PublishMode.CREATE || hasRemoteNumericId(request.productId)
        return releaseKnown && productKnown
    }

    private fun isRemoteDraftSupported(params: ProductPublishParams): Boolean {
        return when (params.mode) {
            PublishMode.CREATE -> hasRemoteNumericId(params.releaseId)
            PublishMode.EDIT,
            PublishMode.RESUBMIT -> hasRemoteNumericId(params.productId)
        }
    }

    private fun isRemoteProfileEntrySupported(
        ownerUid: String?,
        isSelf: Boolean
    ): Boolean {
        return isSelf || hasRemoteNumericId(ownerUid)
    }

    // Edit/resubmit requests without a release id take it from the product detail.
    private suspend fun withRemoteSubmitReleaseId(request: MallPublishSubmitRequest): MallPublishSubmitRequest {
        // Returns the request unchanged when it already has a numeric releaseId, is CREATE, or
        // lacks a numeric productId. In those cases a lookup either adds nothing or cannot be
        // made.
        if (
            hasRemoteNumericId(request.releaseId) ||
            request.mode == PublishMode.CREATE ||
            !hasRemoteNumericId(request.productId)
        ) {
            return request
        }
        // Any gap along this chain leaves the request as it was, for isRemoteSubmitSupported to
        // reject. A gap is no detail source, no detail, no release, or a non-numeric release id.
        val dataSource = productDetailDataSource ?: return request
        val releaseId = dataSource
            .loadProductDetail(
                productId = request.productId,
                currentUserUid = null,
                isEdit = true,
            )
            ?.product
            ?.release
            ?.releaseId
            ?.takeIf(::hasRemoteNumericId)
            ?: return request
        return request.copy(releaseId = releaseId)
    }

    // True only for a non-blank string that parses as a Long. For example, "42" passes, while
    // null, "", " ", "4.2" and values beyond Long range fail.
    private fun hasRemoteNumericId(value: String?): Boolean {
        return value?.takeIf(String::isNotBlank)?.toLongOrNull() != null
    }
}
