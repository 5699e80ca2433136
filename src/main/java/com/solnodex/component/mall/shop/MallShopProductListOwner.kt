/*
 * Holds the product list state for one shop tab and runs two kinds of loading against the
 * repository. The first is a first-page load run by a job the caller supplies; the second is a
 * page-by-page load requested by the paging view model. startLoad cancels earlier work and hands a
 * fresh loadGeneration to that job; results are applied only if their generation and request are
 * still current. Local edits replace the list and call refreshPagingFromOwnerSnapshot. That call
 * bumps pagingGeneration and stores a replay snapshot, so the view model's next pages come from
 * memory before any repository call. pageLastIds keeps the cursor returned by each page so later
 * pages can resume from it.
 */
package com.solnodex.component.mall.shop

import com.solnodex.component.mall.api.IMallService
import com.solnodex.component.mall.api.data.MallProductSummary
import com.solnodex.component.mall.api.data.MallRepository
import com.solnodex.component.mall.api.data.MallShopProductListRequest
import com.solnodex.component.mall.api.data.MallShopProductListResult
import com.solnodex.component.mall.bridge.MallShopFilterState
import com.solnodex.component.mall.bridge.MallShopSortMode
import com.solnodex.symphony.widget.compose.paging.data.PagingResult
import kotlinx.coroutines.Job

/**
 * onPagingPageSettled is awaited after a paging page has been merged into this state. It receives
 * the page number, the request snapshot used for the load and the raw result.
 */
internal class MallShopProductListOwner(
    val tab: IMallService.ShopTab,
    private val repository: MallRepository,
    initialRequest: MallShopProductListRequest,
    private val onPagingPageSettled: suspend (
        page: Int,
        request: MallShopProductListRequest,
        result: MallShopProductListResult,
    ) -> Unit,
) {
    /**
     * Loaders compare this by equality after each suspension, so a result fetched for a request
     * that has since been replaced is dropped.
     */
    private var request: MallShopProductListRequest = initialRequest
    var products: List<MallProductSummary> = emptyList()
        private set
    var total: Int = 0
        private set
    /**
     * This is the continuation cursor of the last settled page. loadPagingPage falls back to it
     * when pageLastIds has no entry for the previous page.
     */
    var lastId: String? = null
        private set
    var hasMore: Boolean = false
        private set
    var filterOptions: MallShopFilterOptions = MallShopFilterOptions.empty()
        private set
    var errorMessage: String? = null
        private set
    var sortMode: MallShopSortMode = MallShopSortMode.DEFAULT
        private set
    var filterState: MallShopFilterState = MallShopFilterState()
        private set

    private var hasLoaded: Boolean = false
    /**
     * The two counters are bumped independently. A load of either kind that captured an older
     * value discards its result instead of writing state.
     */
    private var loadGeneration: Long = 0L
    private var pagingGeneration: Long = 0L
    private var loadJob: Job? = null
    /**
     * Maps a page number to the lastId returned with that page. For example, page 3 is requested
     * with the cursor stored under page 2.
     */
    private val pageLastIds: MutableMap<Int, String?> = linkedMapOf()

    // Snapshot of the owner's current list, served to the paging view model before any repository load.
    private var pagingReplay: PagingReplay? = null

    /**
     * The view model is created on first access, which may be the first
     * refreshPagingFromOwnerSnapshot call. The snapshot lambda reads products and request at call
     * time, not at creation.
     */
    val pagingViewModel: MallShopProductsPagingViewModel by lazy {
        MallShopProductsPagingViewModel(
            loadOwnerPage = ::loadPagingPage,
            snapshotOwnerProducts = {
                products.toCardStates(isSelfShop = request.isSelf)
            },
        )
    }

    val isLoading: Boolean
        get() = loadJob != null

    fun isLoadedFor(nextRequest: MallShopProductListRequest): Boolean {
        return hasLoaded && this.request == nextRequest
    }

    fun isCurrentLoad(generation: Long): Boolean {
        return generation == loadGeneration
    }

    private fun isCurrentPagingLoad(generation: Long): Boolean {
        return generation == pagingGeneration
    }

    /**
     * Bumping both generations invalidates in-flight loads even when the repository call is not
     * interrupted by cancel. Clearing pagingReplay sends the next paging request to the
     * repository.
     */
    fun cancelLoad() {
        loadGeneration += 1
        pagingGeneration += 1
        loadJob?.cancel()
        loadJob = null
        pagingReplay = null
    }

    fun startLoad(
        nextRequest: MallShopProductListRequest,
        jobFactory: (Long) -> Job,
    ) {
        cancelLoad()
        this.request = nextRequest
        pageLastIds.clear()
        // cancelLoad has already incremented loadGeneration, so the new load gets the next value.
        // For example, a generation of 3 becomes 4 on cancel, and this load runs as 5.
        val requestGeneration = loadGeneration + 1
        loadGeneration = requestGeneration
        val launchedJob = jobFactory(requestGeneration)
        loadJob = launchedJob
        // A job can finish inside jobFactory, before loadJob is assigned. Clearing it here stops
        // isLoading from reporting a job that has already finished.
        if (launchedJob.isCompleted) {
            finishLoad(requestGeneration)
        }
    }

    fun finishLoad(generation: Long) {
        // An older job finishing late cannot clear the reference to a newer job.
        if (isCurrentLoad(generation)) {
            loadJob = null
        }
    }

    suspend fun loadFirstPage(
        generation: Long,
        nextRequest: MallShopProductListRequest,
        pageSize: Int,
    ): MallShopProductListResult? {
        // The first page always starts with a null cursor, whatever lastId the request carries.
        val requestToLoad = nextRequest.copy(lastId = null, pageSize = pageSize)
        val result = repository.loadShopProducts(requestToLoad)
        // A null return means the load went stale. This method never writes state; the caller
        // applies the result through finishLoadWithResult.
        return result.takeIf { isCurrentLoad(generation) && this.request == nextRequest }
    }

    suspend fun loadPagingPage(
        page: Int,
        pageSize: Int,
    ): PagingResult<MallShopProductCardState> {
        // When request.tab.hasProductList(request.isSelf) is false, this returns an empty final
        // page without calling the repository.
        if (!request.tab.hasProductList(request.isSelf)) {
            return PagingResult(data = emptyList(), hasMore = false)
        }
        // The replay snapshot is served before any network page while it still has items.
        replayPage(page = page, pageSize = pageSize)?.let { return it }
        val requestSnapshot = request
        val generationSnapshot = pagingGeneration
        // After a replay ends, pageLastIds has been cleared, but replayPage has set lastId to the
        // snapshot's continuation cursor, so the fallback picks that up.
        val cursor = if (page <= 1) {
            null
        } else {
            pageLastIds[page - 1] ?: lastId
        }
        val pageRequest = requestSnapshot.copy(
            lastId = cursor,
            pageSize = pageSize,
        )
        val result = repository.loadShopProducts(pageRequest)
        // State may have been replaced while the repository call was suspended; an empty final
        // page is returned instead of merging stale data.
        if (!isCurrentPagingLoad(generationSnapshot) || request != requestSnapshot) {
            return PagingResult(data = emptyList(), hasMore = false)
        }
        val appendedProducts = settlePagingPage(page = page, result = result)
        onPagingPageSettled(page, requestSnapshot, result)
        // The callback also suspends and may start a new load. State is already updated at this
        // point, but the stale page is not returned to the view model.
        if (!isCurrentPagingLoad(generationSnapshot) || request != requestSnapshot) {
            return PagingResult(data = emptyList(), hasMore = false)
        }
        return PagingResult(
            data = appendedProducts.toCardStates(isSelfShop = requestSnapshot.isSelf),
            hasMore = result.hasMore,
        )
    }

    /**
     * Replaces everything except sortMode, filterState and loadJob, and clears all cursors. The
     * view model is then re-presented from the new list.
     */
    fun replaceWithPreview(
        nextRequest: MallShopProductListRequest,
        nextProducts: List<MallProductSummary>,
        nextTotal: Int,
        nextLastId: String?,
        nextHasMore: Boolean,
        nextFilterOptions: MallShopFilterOptions,
        nextErrorMessage: String?,
        markLoaded: Boolean,
    ) {
        this.request = nextRequest
        this.products = nextProducts
        this.total = nextTotal
        this.lastId = nextLastId
        this.hasMore = nextHasMore
        this.filterOptions = nextFilterOptions
        this.errorMessage = nextErrorMessage
        this.hasLoaded = markLoaded
        pageLastIds.clear()
        refreshPagingFromOwnerSnapshot()
    }

    /**
     * Shows an empty list with a known total and no further pages.
     */
    fun replaceAsPlaceholder(
        nextRequest: MallShopProductListRequest,
        nextTotal: Int,
        nextFilterOptions: MallShopFilterOptions = MallShopFilterOptions.empty(),
        markLoaded: Boolean = true,
    ) {
        replaceWithPreview(
            nextRequest = nextRequest,
            nextProducts = emptyList(),
            nextTotal = nextTotal,
            nextLastId = null,
            nextHasMore = false,
            nextFilterOptions = nextFilterOptions,
            nextErrorMessage = null,
            markLoaded = markLoaded,
        )
    }

    /**
     * markLoaded is true, so isLoadedFor reports this request as loaded and the error stays shown
     * until a different request arrives.
     */
    fun replaceAsError(
        nextRequest: MallShopProductListRequest,
        message: String,
    ) {
        replaceWithPreview(
            nextRequest = nextRequest,
            nextProducts = emptyList(),
            nextTotal = 0,
            nextLastId = null,
            nextHasMore = false,
            nextFilterOptions = MallShopFilterOptions.empty(),
            nextErrorMessage = message,
            markLoaded = true,
        )
    }

    /**
     * This performs no generation check; finishLoadWithResult adds that check.
     */
    fun replaceWithResult(
        nextRequest: MallShopProductListRequest,
        result: MallShopProductListResult,
    ) {
        this.request = nextRequest
        settleFirstPage(result)
        refreshPagingFromOwnerSnapshot()
    }

    fun finishLoadWithResult(
        generation: Long,
        nextRequest: MallShopProductListRequest,
        result: MallShopProductListResult,
    ): Boolean {
        // A stale result returns false and leaves state and loadJob untouched.
        if (!isCurrentLoad(generation)) return false
        replaceWithResult(nextRequest = nextRequest, result = result)
        loadJob = null
        return true
    }

    fun finishLoadWithError(
        generation: Long,
        nextRequest: MallShopProductListRequest,
        message: String,
    ): Boolean {
        if (!isCurrentLoad(generation)) return false
        replaceAsError(nextRequest = nextRequest, message = message)
        loadJob = null
        return true
    }

    fun removeProduct(productId: String) {
        // Unknown ids are ignored, so no load is cancelled.
        if (products.none { it.productId == productId }) return
        cancelLoad()
        products = products.filterNot { it.productId == productId }
        // With a total of 10 and 3 loaded, removing one gives 9. With a total of 0 and 3 loaded,
        // the result is max(-1, 2) = 2.
        total = (total - 1).coerceAtLeast(products.size)
        if (lastId == productId) {
            lastId = null
        }
        refreshPagingFromOwnerSnapshot()
    }

    fun applyUpdatedProduct(
        originalProduct: MallProductSummary,
        updatedProduct: MallProductSummary,
    ) {
        val originalTab = originalProduct.shopTabOrNull()
        val updatedTab = updatedProduct.shopTabOrNull()
        val containsUpdatedProduct = products.any { it.productId == updatedProduct.productId }
        // The product is edited in place only when this tab has loaded and the product still
        // belongs here after the update.
        val loadedForSameTab = hasLoaded && tab == updatedTab
        val nextProducts = when {
            containsUpdatedProduct && loadedForSameTab -> {
                products.map { product ->
                    if (product.productId == updatedProduct.productId) updatedProduct else product
                }
            }

            // The product is present but now belongs to another tab, or the tab has not loaded, so
            // it is dropped from the list.
            containsUpdatedProduct -> {
                products.filterNot { it.productId == updatedProduct.productId }
            }

            // A product moved into this loaded tab from elsewhere is put at the front.
            loadedForSameTab && originalTab != updatedTab -> {
                listOf(updatedProduct) + products
            }

            else -> products
        }
        // A product moving out of this tab counts as -1. One moving into this loaded tab counts as
        // +1 only when it was not already listed.
        val totalDelta = when {
            originalTab == updatedTab -> 0
            tab == originalTab -> -1
            tab == updatedTab && loadedForSameTab && !containsUpdatedProduct -> 1
            else -> 0
        }
        // Lists are compared by equality, so an unchanged result leaves loads and paging alone.
        if (nextProducts == products && totalDelta == 0) return

        cancelLoad()
        products = nextProducts
        if (hasLoaded) {
            total = (total + totalDelta).coerceAtLeast(nextProducts.size)
        }
        // The cursor is cleared when the product it points at left the list or the tab has not
        // loaded.
        if (lastId == updatedProduct.productId && !loadedForSameTab) {
            lastId = null
        }
        refreshPagingFromOwnerSnapshot()
    }

    /**
     * Returns true only on an actual change. Nothing is reloaded here; the caller decides what to
     * do.
     */
    fun applySortMode(nextSortMode: MallShopSortMode): Boolean {
        if (sortMode == nextSortMode) return false
        sortMode = nextSortMode
        return true
    }

    fun applyFilterState(nextFilterState: MallShopFilterState): Boolean {
        if (filterState == nextFilterState) return false
        filterState = nextFilterState
        return true
    }

    private fun refreshPagingFromOwnerSnapshot() {
        // The bump discards paging loads in flight before the new snapshot is presented.
        pagingGeneration += 1
        pagingReplay = PagingReplay(
            products = products,
            continuationLastId = lastId,
            hasMore = hasMore,
        )
        pagingViewModel.refreshAsInitialPresentation()
    }

    // Returns the requested page from the snapshot, or null once the snapshot is exhausted.
    private fun replayPage(page: Int, pageSize: Int): PagingResult<MallShopProductCardState>? {
        val replay = pagingReplay ?: return null
        // For page 2 with a page size of 20 and a 30-item snapshot, offset is 20 and safeEnd is
        // 30. hasMore then comes from replay.hasMore, and the snapshot is consumed.
        val offset = (page - 1).coerceAtLeast(0) * pageSize
        if (offset >= replay.products.size) {
            pagingReplay = null
            // An empty snapshot gives an empty final page 1. A later page past the snapshot falls
            // through to the repository.
            if (page <= 1) {
                return PagingResult(data = emptyList(), hasMore = false)
            }
            return null
        }
        val safeEnd = (offset + pageSize).coerceAtMost(replay.products.size)
        val pageData = replay.products.subList(offset, safeEnd)
        val hasMore = safeEnd < replay.products.size || replay.hasMore
        if (safeEnd >= replay.products.size) {
            lastId = replay.continuationLastId
            pagingReplay = null
        }
        return PagingResult(
            data = pageData.toCardStates(isSelfShop = request.isSelf),
            hasMore = hasMore,
        )
    }

    fun product(productId: String): MallProductSummary? {
        return products.firstOrNull { it.productId == productId }
    }

    private fun settleFirstPage(result: MallShopProductListResult) {
        pageLastIds.clear()
        pageLastIds[1] = result.lastId
        // Duplicate ids within the result are collapsed, keeping the first.
        products = result.products.distinctBy { it.productId }
        total = result.total
        lastId = result.lastId
        hasMore = result.hasMore
        errorMessage = null
        hasLoaded = true
        pagingReplay = null
    }

    private fun settlePagingPage(
        page: Int,
        result: MallShopProductListResult,
    ): List<MallProductSummary> {
        if (page <= 1) {
            settleFirstPage(result)
            return products
        }
        val loadedProductIds = products.map { it.productId }.toMutableSet()
        // Set.add returns false for ids already present, which drops products already loaded and
        // repeats within the result.
        val appendProducts = result.products.filter { loadedProductIds.add(it.productId) }
        products = products + appendProducts
        total = result.total
        lastId = result.lastId
        hasMore = result.hasMore
        errorMessage = null
        hasLoaded = true
        pageLastIds[page] = result.lastId
        pagingReplay = null
        // Only the newly appended products are returned, because the view model adds them after
        // what it already shows.
        return appendProducts
    }

    data class PagingReplay(
        val products: List<MallProductSummary>,
        val continuationLastId: String?,
        val hasMore: Boolean,
    )
}
