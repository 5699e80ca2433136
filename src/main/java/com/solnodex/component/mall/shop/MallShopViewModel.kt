/*
 * Builds and publishes the whole state of a mall shop page, for the viewer's own shop or another
 * user's. Most intents enter through dispatch and pass a guard that reads the last emitted state.
 * They then change private fields, such as the selected tab or a pending dialog, and either
 * rebuild the state from those fields with render(message) or patch one field with render { }.
 * Products are kept per tab in lazily created list owners, while the header and tab counts live in
 * baseSnapshot, which refresh replaces after loading shop detail and the profile entry. Product
 * writes call the repository, then update every loaded tab and shift tab counts locally.
 */
package com.solnodex.component.mall.shop

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.solnodex.component.mall.api.IMallService
import com.solnodex.component.mall.api.data.MallEntryState
import com.solnodex.component.mall.api.data.MallOperationResult
import com.solnodex.component.mall.api.data.MallProductActionKind
import com.solnodex.component.mall.api.data.MallProductAuditState
import com.solnodex.component.mall.api.data.MallProductSummary
import com.solnodex.component.mall.api.data.MallRepository
import com.solnodex.component.mall.api.data.MallShopProductFilterRequest
import com.solnodex.component.mall.api.data.MallShopProductListRequest
import com.solnodex.component.mall.api.data.MallShopProductListResult
import com.solnodex.component.mall.api.data.MallShopSnapshot
import com.solnodex.component.mall.api.data.MallShopTabItem
import com.solnodex.component.mall.bridge.MallShopFilterSortBarState
import com.solnodex.component.mall.bridge.mallShopFilterStateFromFlutter
import com.solnodex.component.mall.bridge.MallShopFilterState
import com.solnodex.component.mall.bridge.MallShopSortMode
import com.solnodex.component.mall.impl.data.MallRepositoryProvider
import com.solnodex.component.mall.impl.data.remote.mallUserMessage
import com.solnodex.component.mall.impl.format.toMallShopCountText
import com.solnodex.component.mall.publish.isMallPositivePrice
import com.solnodex.component.mall.publish.toMallPriceAmount
import com.solnodex.component.mall.publish.toMallPriceEditingInput
import com.solnodex.component.mall.route.mallProductDetailRouteRequest
import com.solnodex.symphony.route.contract.mall.MallProductPublishRoute
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

// Mall: 店铺 ViewModel 负责 Tab、商品列表和顶部实体状态的整页级状态。
class MallShopViewModel(
    private val source: String?,
    private val ownerUid: String?,
    private val isSelf: Boolean,
    private val initialTab: IMallService.ShopTab,
    private val repository: MallRepository = MallRepositoryProvider.repository,
) : ViewModel() {
    // 当前选中的店铺 Tab 会决定请求分页和商品列表数据。
    private var selectedTab = initialTab
    // 店铺头部和 Tab 计数先使用占位快照，加载店铺详情后替换。
    private var baseSnapshot: MallShopSnapshot = placeholderShopSnapshot()
    // 当前店铺详情加载任务，刷新时取消旧任务。
    private var shopDetailLoadJob: Job? = null
    /**
     * One list owner per tab, created on first access by productListOwner and never removed. The
     * linked map keeps creation order, which is the order loadedOwnerProduct searches in. Because
     * productListPageStates asks for every tab in the snapshot, each listed tab has an owner after
     * the first build.
     */
    private val productListOwners = linkedMapOf<IMallService.ShopTab, MallShopProductListOwner>()
    /**
     * Starts true, so the first emitted state is the loading page and the interaction guard
     * rejects input until refresh finishes or fails. The guard reads the emitted isLoading, not
     * this field directly.
     */
    private var isLoading = true
    /**
     * Page-level error from a failed shop load. While set, it wins over the selected list's own
     * error in the emitted errorMessage, and refresh clears it before each attempt.
     */
    internal var errorMessage: String? = null
    /**
     * Once true, pagePresentationState reports Content even while a later refresh is loading, so a
     * reload keeps the page visible. Only a failed refresh sets it back to false.
     */
    private var hasLoadedShopDetail = false
    /**
     * Set before a repository write starts and published by the render that follows, so the guard
     * refuses further interaction until the result path clears it.
     */
    private var actionInFlight = false
    /**
     * Id waiting for the delete dialog. Non-null makes buildUiState emit a deleteConfirmation, and
     * both dismissal and confirmation clear it.
     */
    private var pendingDeleteProductId: String? = null
    // 待确认的改价弹窗状态。
    private var pendingPriceDropPrompt: MallShopPriceDropPromptUiState? = null
    /**
     * Declared after every field buildUiState reads (selectedTab, baseSnapshot, the owner map and
     * the flags), because property initializers run in declaration order and moving this above
     * them would build from unset values. This first build also creates the owners for the
     * placeholder tabs.
     */
    private val _uiState = MutableStateFlow(buildUiState())
    // 对外只暴露不可变状态流，避免页面直接改写 Shop 页面状态。
    val uiState: StateFlow<MallShopUiState> = _uiState.asStateFlow()

    /**
     * A getter, not a stored value: it follows selectedTab and creates the owner if that tab has
     * none yet.
     */
    private val selectedProductListOwner: MallShopProductListOwner
        get() = productListOwner(selectedTab)

    /**
     * Resolved on every read, so a caller that keeps the returned object keeps the tab that was
     * selected at that moment. productsPagingViewModelFor gives a fixed tab instead.
     */
    val productsPagingViewModel: MallShopProductsPagingViewModel
        get() = selectedProductListOwner.pagingViewModel

    init {
        // Starts the first shop load during construction; buildUiState has already run once in the
        // _uiState initializer.
        refresh()
    }

    /**
     * Single entry point for page intents. Each branch either delegates to a handler that runs its
     * own guard, or directly clears a pending field and re-renders.
     */
    fun dispatch(intent: MallShopIntent) {
        when (intent) {
            // Goes through the interaction guard, so a refresh during loading or a running action
            // only shows a wait message.
            MallShopIntent.Refresh -> refreshFromIntent()
            is MallShopIntent.TabSelected -> selectTab(intent.tab)
            // Sort paths: a dialog result with no selected id falls back to the current tab's sort
            // code, and applySortMode reloads only when the owner accepts the mode as a change.
            MallShopIntent.SortClicked -> openSortDialog()
            is MallShopIntent.SortSelected -> applySortMode(intent.sortMode)
            is MallShopIntent.SortDialogResult -> applySortMode(
                MallShopSortMode.fromCode(intent.selectedSortId ?: selectedProductListOwner.sortMode.code),
            )
            // Filter dialog results are parsed together with the current tab's filter state before
            // applyFilterState, which likewise reloads only when the owner accepts a change.
            MallShopIntent.FilterClicked -> openFilterDialog()
            is MallShopIntent.FilterSelected -> applyFilterState(intent.filterState)
            is MallShopIntent.FilterDialogResult -> applyFilterState(
                mallShopFilterStateFromFlutter(intent.selectedFiltersJson, selectedProductListOwner.filterState),
            )
            // Publish results clear navigation in either case; a success removes any message,
            // while a failure shows the message carried by the intent.
            MallShopIntent.PublishFromShopClicked -> openPublishFromShop()
            is MallShopIntent.PublishFromShopResult -> render {
                it.copy(message = if (intent.success) null else intent.message, navigation = null)
            }
            is MallShopIntent.ProductClicked -> openProductDetail(intent.productId)
            is MallShopIntent.ProductActionClicked -> handleProductAction(intent.productId, intent.actionKind)
            // Dismissing the delete dialog only drops the pending id; the full render then emits
            // the state without deleteConfirmation.
            MallShopIntent.DeleteDismissed -> {
                pendingDeleteProductId = null
                render()
            }
            MallShopIntent.DeleteConfirmed -> confirmDeleteProduct()
            // Same for the price prompt: clearing the pending prompt and rebuilding removes
            // priceDropPrompt from the state.
            MallShopIntent.PriceDropDismissed -> {
                pendingPriceDropPrompt = null
                render()
            }
            is MallShopIntent.PriceDropConfirmed -> confirmPriceDropProduct(intent.productId, intent.priceText)
            is MallShopIntent.ComponentEvent -> handleComponentEvent(intent.event)
            // One-shot fields: the screen reports that it has shown a message or handled a
            // navigation, and only that field is patched, leaving the rest of the emitted state as
            // it is.
            MallShopIntent.MessageConsumed -> render { it.copy(message = null) }
            MallShopIntent.NavigationConsumed -> render { it.copy(navigation = null) }
        }
    }

    /**
     * Lets a pager page for any tab bind its own paging object; it creates the tab's owner when
     * absent.
     */
    fun productsPagingViewModelFor(tab: IMallService.ShopTab): MallShopProductsPagingViewModel {
        return productListOwner(tab).pagingViewModel
    }

    // 外层整页状态和当前列表页的排序/筛选必须分开，避免切换内容页后丢失各自状态。
    private fun buildUiState(message: String? = null): MallShopUiState {
        // buildUiState never reads _uiState, so a full render replaces any pending navigation with
        // the constructor default and shows only the message passed in.
        val selectedListOwner = selectedProductListOwner
        val products = selectedListOwner.products
        val cards = products.toCardStates(isSelf)
        // Page-level load errors take precedence over the selected list's own error in the emitted
        // errorMessage; the list presentation below uses only the list's error.
        val listErrorMessage = errorMessage ?: selectedListOwner.errorMessage
        val sortMode = selectedListOwner.sortMode
        val filtersState = selectedListOwner.filterState
        // Merges per-tab data into the header snapshot: count text from the owner's total, cover
        // from the first loaded product, and empty text from the loaded products.
        val snapshot = baseSnapshot.copy(
            selectedTab = selectedTab,
            tabs = snapshotTabsWithSelection(),
            countText = selectedListOwner.total.toMallShopCountText(isSelf),
            latestCoverUrl = products.firstOrNull()?.coverUrl,
            products = products,
            emptyText = products.emptyText(),
        )
        val shopPagePresentation = pagePresentationState()
        val isContentShop = shopPagePresentation == MallShopPagePresentationState.Content
        val navigationTitle = shopNavigationTitle()
        val summaryText = snapshot.ownerSummaryText()
        // isContentShop also drives tabsSelectable and the publish button, so none of these are
        // active on the loading or error page.
        val filterSortBarState = filterSortBarState(selectedTab, selectedListOwner, isContentShop)
        // 分页 state 表达当前内容层是否可以展示商品，不再由 Screen 分散判断。
        val productListPresentationState = productListPresentationState(
            snapshot = snapshot,
            productCards = cards,
            listErrorMessage = selectedListOwner.errorMessage,
            listLoading = isLoading || selectedListOwner.isLoading,
        )
        // 每个 Tab 独立持有排序、筛选和商品数据，避免切换内容页互相污染。
        val productListPages = productListPageStates(snapshot.tabs)
        // 筛选项按 Tab 存储，弹窗只消费当前页快照。
        val filterOptions = selectedListOwner.filterOptions
        // Fallback texts for when the snapshot has no empty text or the entry gives no reason.
        val emptyText = snapshot.emptyText ?: "暂无匹配商品"
        val blockedReason = snapshot.entry.reason ?: "店铺暂不可访问"
        // 只有自己的可用店铺在内容加载完成后才显示发布入口。
        val canManage = isContentShop && isSelf && snapshot.entry.enabled
        // 删除确认只表达当前操作上下文，标题和按钮由 state 固定输出。
        val deleteConfirmation = pendingDeleteProductId?.let {
            MallShopDeleteConfirmationUiState(
                productId = it,
                title = "确认删除商品？",
                message = "删除后商品将从我的店铺移除。",
                confirmText = "删除",
                dismissText = "取消",
                confirmDestructive = true,
            )
        }
        // Passed through as stored; openPriceDropPrompt builds it, and the dismiss and confirm
        // paths clear it.
        val priceDropPrompt = pendingPriceDropPrompt
        return MallShopUiState(
            title = navigationTitle,
            source = source,
            snapshot = snapshot,
            pageState = shopPagePresentation,
            ownerSummaryText = summaryText,
            products = cards,
            sortMode = sortMode,
            filterState = filtersState,
            filterSortBar = filterSortBarState,
            productListState = productListPresentationState,
            productListPages = productListPages,
            filterOptions = filterOptions,
            tabsSelectable = isContentShop,
            isLoading = isLoading,
            actionInFlight = actionInFlight,
            errorMessage = listErrorMessage,
            emptyStateText = emptyText,
            blockedReasonText = blockedReason,
            showPublishAction = canManage,
            deleteConfirmation = deleteConfirmation,
            priceDropPrompt = priceDropPrompt,
            message = message,
        )
    }

    // 整页状态分为加载、错误和内容。
    private fun pagePresentationState(): MallShopPagePresentationState {
        // A loaded shop stays Content through later reloads and their isLoading; the loading and
        // error pages appear only before the first successful load or after a failed one.
        if (hasLoadedShopDetail) {
            return MallShopPagePresentationState.Content
        }
        return when {
            isLoading -> MallShopPagePresentationState.Loading
            // A blank error while not loading falls through to Content, so the error page needs a
            // non-blank message.
            !errorMessage.isNullOrBlank() -> MallShopPagePresentationState.Error(errorMessage.orEmpty())
            else -> MallShopPagePresentationState.Content
        }
    }

    private fun shopNavigationTitle(): String {
        // Depends only on isSelf, not on loaded shop data.
        return if (isSelf) "我的店铺" else "Ta的店铺"
    }

    // 店铺详情加载前使用的占位快照，Tab 计数均为 0。
    private fun placeholderShopSnapshot(): MallShopSnapshot {
        // Placeholder entry used until refresh replaces baseSnapshot; its title is the same text
        // chosen from isSelf.
        val entry = MallEntryState(true, true, if (isSelf) "我的店铺" else "Ta的店铺")
        val title = if (isSelf) "我的店铺" else entry.title
        // The own shop shows three zero-count tabs including off-shelf, while other shops show
        // only on-sale and sold, in line with selectTab refusing OFF_SHELF for visitors.
        val tabs = if (isSelf) {
            listOf(
                MallShopTabItem(
                    IMallService.ShopTab.IN_SALE,
                    "在售 0",
                    selectedTab == IMallService.ShopTab.IN_SALE,
                    0,
                ),
                MallShopTabItem(IMallService.ShopTab.SOLD, "已售 0", selectedTab == IMallService.ShopTab.SOLD, 0),
                MallShopTabItem(
                    IMallService.ShopTab.OFF_SHELF,
                    "已下架 0",
                    selectedTab == IMallService.ShopTab.OFF_SHELF,
                    0,
                ),
            )
        } else {
            listOf(
                MallShopTabItem(
                    IMallService.ShopTab.IN_SALE,
                    "在售 0",
                    selectedTab == IMallService.ShopTab.IN_SALE,
                    0,
                ),
                MallShopTabItem(IMallService.ShopTab.SOLD, "已售 0", selectedTab == IMallService.ShopTab.SOLD, 0),
            )
        }
        // Reads selectedTab and isSelf, which works because the baseSnapshot initializer comes
        // after selectedTab.
        return MallShopSnapshot(
            ownerUid.orEmpty(),
            title,
            entry,
            selectedTab,
            tabs,
            0.toMallShopCountText(isSelf),
            entry.coverUrl,
            emptyList(),
            null,
            if (isSelf) emptyList() else listOf("默认排序"),
        )
    }

    // 每个 Tab 按需创建独立的列表持有者，首页结果回调会同步 Tab 计数。
    private fun productListOwner(tab: IMallService.ShopTab): MallShopProductListOwner {
        // The owner reports loaded pages through the callback to syncProductPagingResult, which
        // drops stale results and refreshes counts on page 1. The initial request uses defaults,
        // since the owner is not in the map yet.
        return productListOwners.getOrPut(tab) {
            MallShopProductListOwner(tab, repository, buildProductListRequest(tab)) { page, request, result ->
                syncProductPagingResult(tab, page, request, result)
            }
        }
    }

    private fun buildProductFilterRequest(
        tab: IMallService.ShopTab = selectedTab,
    ): MallShopProductFilterRequest {
        // Filter options are requested per tab, with that tab's repository status.
        return MallShopProductFilterRequest(ownerUid, isSelf, tab, tab.repositoryAvailableStatus)
    }

    // 请求参数由 Tab、排序和筛选状态共同组成，尚未创建列表持有者时使用默认值。
    private fun buildProductListRequest(
        tab: IMallService.ShopTab = selectedTab,
        pageSize: Int = 20,
    ): MallShopProductListRequest {
        // Before an owner exists, sort falls back to DEFAULT and filters to an empty
        // MallShopFilterState. Once it exists, its current choices are used, so a request built
        // after a sort change differs from the one the owner loaded.
        val owner = productListOwners[tab]
        val sortMode = owner?.sortMode ?: MallShopSortMode.DEFAULT
        val filterState = owner?.filterState ?: MallShopFilterState()
        // The seller summary is taken from baseSnapshot at build time, which is why refresh builds
        // the request only after replacing the snapshot.
        return MallShopProductListRequest(
            ownerUid,
            isSelf,
            tab,
            tab.repositoryAvailableStatus,
            sortMode.repositorySortType,
            filterState.toRepositoryFilters(),
            pageSize = pageSize,
            seller = baseSnapshot.toSellerSummary(isSelf),
        )
    }

    private fun snapshotTabsWithSelection(): List<MallShopTabItem> {
        // Tab titles are recomputed from each item's count, and the selected flag from
        // selectedTab, so the stored tabs never need a selection update.
        return baseSnapshot.tabs.map { item ->
            item.copy(title = item.titleWithCount(), selected = item.tab == selectedTab)
        }
    }

    // 打开商品详情继续通过统一路由表达，避免跨组件直接引用商品详情实现。
    private fun openProductDetail(productId: String) {
        // Ignored while loading or while an action runs; the guard has already shown a wait
        // message.
        if (currentInteractiveStateOrNull() == null) return
        // Only the selected tab's owner is searched.
        val product = selectedProductListOwner.product(productId)
        if (product == null) {
            render { it.copy(message = "商品信息不可用") }
            return
        }
        // Navigation is a one-shot field; it stays in the state until NavigationConsumed or a full
        // render replaces it.
        render {
            it.copy(
                navigation = MallShopNavigation.ProductDetail(
                    route = mallProductDetailRouteRequest(
                        productId = product.productId,
                        sourceName = source ?: "mall_shop",
                        sourceStatusTag = product.reasonTags.firstOrNull(),
                    ),
                ),
            )
        }
    }

    /**
     * No guard here; handleProductAction has already checked interactivity and the action before
     * calling this.
     */
    private fun openProductEditor(
        productId: String,
        mode: IMallService.PublishMode,
        focusField: IMallService.PublishFocusField?,
    ) {
        // The route carries the publish mode and the optional focus field as route values, with
        // mall_shop as the default source.
        render {
            it.copy(
                navigation = MallShopNavigation.ProductEditor(
                    MallProductPublishRoute.request(
                        MallProductPublishRoute.Params(
                            mode = mode.routeValue,
                            productId = productId,
                            source = source ?: "mall_shop",
                            focusField = focusField?.routeValue,
                        ),
                    ),
                ),
            )
        }
    }

    // 店铺点击发布入口时交给导航处理，ViewModel 只决定是否允许操作。
    private fun openPublishFromShop() {
        // showPublishAction already combines content page, own shop and enabled entry; when it is
        // false, the entry's reason or a generic text explains why.
        val currentState = currentInteractiveStateOrNull() ?: return
        if (!currentState.showPublishAction) {
            val reason = currentState.snapshot.entry.reason
            render {
                it.copy(message = reason ?: "店铺暂不可发布商品")
            }
            return
        }
        render {
            it.copy(navigation = MallShopNavigation.PublishFromShop(source ?: "mall_shop"))
        }
    }

    // 打开排序弹窗前检查排序筛选条是否可用。
    private fun openSortDialog() {
        val currentState = currentInteractiveStateOrNull() ?: return
        // The bar is visible only for other users' shops, so on the own shop this branch always
        // shows the unavailable message.
        if (!currentState.filterSortBar.visible) {
            render { it.copy(message = filterSortUnavailableMessage(currentState), navigation = null) }
            return
        }
        render {
            it.copy(navigation = MallShopNavigation.SortDialog(selectedProductListOwner.sortMode))
        }
    }

    // 筛选按钮只发出导航事件，具体弹窗由页面渲染，避免 ViewModel 持有 Activity。
    private fun openFilterDialog() {
        val currentState = currentInteractiveStateOrNull() ?: return
        // Check order picks the message. A disabled shop shows its blocked reason first. An
        // enabled own shop, for which loadFilterOptions returns empty options, gets the no-filters
        // text. An enabled shop with options but a hidden bar gets the generic unavailable text.
        if (!currentState.filterSortBar.visible && !currentState.snapshot.entry.enabled) {
            render { it.copy(message = filterSortUnavailableMessage(currentState), navigation = null) }
            return
        }
        if (!currentState.filterOptions.hasOptions) {
            render { it.copy(message = "暂无筛选项", navigation = null) }
            return
        }
        if (!currentState.filterSortBar.visible) {
            render { it.copy(message = filterSortUnavailableMessage(currentState), navigation = null) }
            return
        }
        // Passes the current options and the selected tab's filter choice, so the dialog opens
        // with what is applied.
        render {
            it.copy(
                navigation = MallShopNavigation.FilterDialog(
                    options = currentState.filterOptions,
                    selected = selectedProductListOwner.filterState,
                ),
            )
        }
    }

    private fun applySortMode(nextSortMode: MallShopSortMode) {
        // Requires the filter-sort bar to be visible, on top of the usual interactivity checks.
        if (currentFilterSortInteractiveStateOrNull() == null) return
        // The owner decides whether the mode is a change. If it is, render first so the bar label
        // shows the new mode, then reload with a request built from it.
        if (!selectedProductListOwner.applySortMode(nextSortMode)) return
        render()
        loadProducts()
    }

    private fun applyFilterState(nextFilterState: MallShopFilterState) {
        if (currentFilterSortInteractiveStateOrNull() == null) return
        // Same order as sorting: update the owner's filter, render, then reload.
        if (!selectedProductListOwner.applyFilterState(nextFilterState)) return
        render()
        loadProducts()
    }

    // 修改售价属于店铺管理动作，只在后端明确返回对应 action 时开放。
    private fun openPriceDropPrompt(product: MallShopProductCardState) {
        // The prompt's value is the current price normalized for editing. Confirmation later
        // compares the new price against this stored value, not against the product.
        pendingPriceDropPrompt = MallShopPriceDropPromptUiState(
            productId = product.productId,
            title = "调整售价",
            value = product.priceText.toMallPriceEditingInput(),
            prefixText = "¥",
            placeholder = "请输入新的商品售价",
            helperText = "仅支持数字输入，保留两位小数",
            confirmText = "确定",
            dismissText = "取消",
        )
        render()
    }

    // 新价格必须为正数且低于原价格。
    private fun confirmPriceDropProduct(productId: String, priceText: String) {
        // Checks run in order, and each failure shows its message through a full render.
        if (currentInteractiveStateOrNull() == null) return
        // No pending prompt means there is nothing to confirm, for example after dismissal.
        val prompt = pendingPriceDropPrompt ?: return
        val normalizedPrice = priceText.toMallPriceEditingInput()
        val product = selectedProductListOwner.product(productId)
        // A mismatched id, or a product no longer in the selected tab, closes the prompt.
        if (prompt.productId != productId || product == null) {
            pendingPriceDropPrompt = null
            render("商品信息不可用")
            return
        }
        if (product.actions.none { it.kind == MallProductActionKind.PRICE_DROP }) {
            pendingPriceDropPrompt = null
            render("暂无可用管理动作")
            return
        }
        // Invalid or non-positive input keeps the prompt open so the price can be corrected.
        if (!normalizedPrice.isMallPositivePrice()) {
            render("请填写有效定价")
            return
        }
        // Equal prices are rejected too: with an original of 10.00, a new 10.00 fails and 9.99
        // passes.
        if (normalizedPrice.toMallPriceAmount() >= prompt.value.toMallPriceAmount()) {
            render("新的价格不能高于或等于原价格")
            return
        }
        // The prompt is cleared and the flag published before the request, so the dialog closes
        // and further taps are refused while it runs.
        pendingPriceDropPrompt = null
        actionInFlight = true
        render()
        viewModelScope.launch {
            try {
                val result = repository.updateProductPrice(productId, normalizedPrice)
                // On this path the flag is cleared as soon as the repository answers, before the
                // list is updated.
                actionInFlight = false
                if (!result.success) {
                    render(result.message)
                    return@launch
                }
                // Prefers the product returned by the server, then the one in the returned detail,
                // and only then a local copy of the loaded product with the new price text.
                val updatedProduct = result.updatedProduct
                    ?: result.updatedDetail?.product
                    ?: selectedProductListOwner.product(productId)
                        ?.withPriceText(normalizedPrice.toMallPriceDisplay())
                // If the product cannot be found in any loaded tab, only the result message is
                // shown.
                applyProductActionResult(
                    result = result.copy(updatedProduct = updatedProduct),
                    fallback = { render(result.message) },
                )
            } catch (error: CancellationException) {
                // Cancellation is rethrown so a cleared ViewModel stops the coroutine instead of
                // showing an error; on the JVM this is the exception type coroutine cancellation
                // uses.
                throw error
            } catch (error: Throwable) {
                // Any other failure ends the action and shows a user message, with a default text.
                actionInFlight = false
                render(error.mallUserMessage("价格更新失败"))
            }
        }
    }

    // 删除需要二次确认，避免店铺管理误触后直接删除商品。
    private fun confirmDeleteProduct() {
        // Confirmation reads the pending id, not one from the screen, and does nothing when no id
        // is pending.
        if (currentInteractiveStateOrNull() == null) return
        val productId = pendingDeleteProductId ?: return
        val product = selectedProductListOwner.product(productId)
        if (product == null) {
            pendingDeleteProductId = null
            render("商品信息不可用")
            return
        }
        // Re-checks that the loaded product still lists a DELETE action.
        if (!product.actions.any { it.kind == MallProductActionKind.DELETE }) {
            pendingDeleteProductId = null
            render("暂无可用管理动作")
            return
        }
        // The pending id is cleared before the request so the dialog closes. The flag stays set
        // until the removal is applied or a failure path clears it.
        pendingDeleteProductId = null
        actionInFlight = true
        render()
        viewModelScope.launch {
            try {
                val result = repository.deleteProduct(productId)
                if (!result.success) {
                    actionInFlight = false
                    render(result.message)
                    return@launch
                }
                // The removed id defaults to the local one, so success takes the removal path
                // unless the server sends a blank id. If the id is not in any loaded tab, the
                // fallback retries with the local id; if that is missing too, it ends the action
                // and shows the message. A blank server id with no updated product reaches the
                // same fallback.
                applyProductActionResult(
                    result = result.copy(removedProductId = result.removedProductId ?: productId),
                    fallback = {
                        applyRemovedProduct(productId, result.message) {
                            actionInFlight = false
                            render(result.message)
                        }
                    },
                )
            } catch (error: CancellationException) {
                throw error
            } catch (error: Throwable) {
                actionInFlight = false
                render(error.mallUserMessage("删除商品失败"))
            }
        }
    }

    /**
     * No guard here: handleProductAction has checked interactivity and the action, and this only
     * publishes the busy flag before calling the repository.
     */
    private fun updateProductAvailable(productId: String, available: Boolean) {
        actionInFlight = true
        render()
        viewModelScope.launch {
            try {
                // The flag stays set through a successful response and is cleared by
                // applyUpdatedProduct or by the fallback.
                val result = repository.updateProductAvailableStatus(productId, available)
                if (!result.success) {
                    actionInFlight = false
                    render(result.message)
                    return@launch
                }
                // Uses the server product first, then the detail product, then the loaded product
                // with only its available status changed.
                val updatedProduct = result.updatedProduct
                    ?: result.updatedDetail?.product
                    ?: selectedProductListOwner.product(productId)?.withAvailableStatus(available)
                applyProductActionResult(
                    result = result.copy(updatedProduct = updatedProduct),
                    fallback = {
                        actionInFlight = false
                        render(result.message)
                    },
                )
            } catch (error: CancellationException) {
                throw error
            } catch (error: Throwable) {
                actionInFlight = false
                render(error.mallUserMessage("商品状态更新失败"))
            }
        }
    }

    // 商品卡片上的管理动作统一在这里分发。
    private fun handleProductAction(
        productId: String,
        actionKind: MallProductActionKind,
    ) {
        // The guard, product and action checks run in this order; a missing product or action
        // shows a message.
        if (currentInteractiveStateOrNull() == null) return
        val product = selectedProductListOwner.product(productId)
        if (product == null) {
            render { it.copy(message = "商品信息不可用") }
            return
        }
        // 复用后端声明的动作列表，避免页面自行推断状态动作。
        val action = product.actions.firstOrNull { it.kind == actionKind }
        if (action == null) {
            render { it.copy(message = "暂无可用管理动作") }
            return
        }
        // A listed but disabled action is ignored without a message.
        if (!action.enabled) return
        // Only ON_SHELF and OFF_SHELF write immediately. Price drop and delete open a confirmation
        // first, and edit and resubmit navigate to the editor.
        when (action.kind) {
            MallProductActionKind.PRICE_DROP -> openPriceDropPrompt(product.toCardState(isSelf))
            MallProductActionKind.EDIT -> openProductEditor(
                productId = product.productId,
                mode = if (product.auditState == MallProductAuditState.REJECTED) {
                    IMallService.PublishMode.RESUBMIT
                } else {
                    IMallService.PublishMode.EDIT
                },
                focusField = null,
            )
            MallProductActionKind.RESUBMIT -> openProductEditor(
                productId = product.productId,
                mode = IMallService.PublishMode.RESUBMIT,
                focusField = null,
            )
            MallProductActionKind.ON_SHELF -> updateProductAvailable(
                productId = product.productId,
                available = true,
            )
            MallProductActionKind.OFF_SHELF -> updateProductAvailable(
                productId = product.productId,
                available = false,
            )
            MallProductActionKind.DELETE -> {
                pendingDeleteProductId = product.productId
                render()
            }
        }
    }

    // 其他组件的商品事件只在自己的店铺里处理。
    private fun handleComponentEvent(event: IMallService.MallEvent) {
        // Events from other components matter only on the own shop, and they bypass the
        // interaction guard. endsAction = false leaves a running action's busy flag as it is.
        if (!isSelf) return
        if (event is IMallService.MallEvent.ProductSubmitted) {
            // A submitted product switches to the on-sale tab and reloads it.
            refreshSubmittedProductList()
            return
        }
        if (event is IMallService.MallEvent.ProductAvailabilityChanged) {
            // An availability change patches the loaded product across all tabs; if it is not
            // loaded anywhere, the page just re-renders.
            val updatedProduct = loadedOwnerProduct(event.productId)?.withAvailableStatus(event.available)
            if (updatedProduct == null) {
                render()
                return
            }
            applyUpdatedProduct(updatedProduct, null, endsAction = false) { render() }
            return
        }
        if (event is IMallService.MallEvent.ProductDeleted) {
            // A deletion elsewhere removes the product from every loaded tab and lowers its tab
            // count; an unknown id only re-renders.
            applyRemovedProduct(event.productId, null, endsAction = false) { render() }
        }
    }

    // 主动操作结果返回后优先局部写回已加载列表，避免重复网络请求。
    private fun applyProductActionResult(
        result: MallOperationResult,
        fallback: () -> Unit,
    ) {
        // A blank removed id counts as none, so the result is treated as an update.
        val removedProductId = result.removedProductId?.takeIf { it.isNotBlank() }
        if (removedProductId != null) {
            applyRemovedProduct(removedProductId, result.message, fallback = fallback)
            return
        }
        // With neither a removal nor an updated product, there is nothing to apply locally, and
        // the caller's fallback decides what to show.
        val updatedProduct = result.updatedProduct ?: result.updatedDetail?.product
        if (updatedProduct == null) {
            fallback()
            return
        }
        applyUpdatedProduct(updatedProduct, result.message, fallback = fallback)
    }

    // 批量同步所有已加载分页，避免不同 Tab 中的同一商品状态残留旧值。
    private fun applyUpdatedProduct(
        updatedProduct: MallProductSummary,
        message: String?,
        endsAction: Boolean = true,
        fallback: () -> Unit,
    ) {
        // The loaded copy is needed both for the owners to match the product and to compute which
        // tab it left. Without it, the fallback runs and no list changes.
        val currentProduct = loadedOwnerProduct(updatedProduct.productId)
        if (currentProduct == null) {
            fallback()
            return
        }
        // Every loaded tab, not just the selected one, receives the old and new versions, and each
        // owner handles the pair itself.
        productListOwners.values.forEach { owner ->
            owner.applyUpdatedProduct(currentProduct, updatedProduct)
        }
        // Cleared here on the local success path, because the delete and availability paths leave
        // the flag set until now; another component's event leaves a pending action's flag set.
        if (endsAction) actionInFlight = false
        // Counts follow the list change, and render then publishes both together with the message.
        updateTabCountsForLocalAction(currentProduct, updatedProduct)
        render(message)
    }

    // 删除商品后从所有已加载 Tab 中移除，并同步 Tab 计数。
    private fun applyRemovedProduct(
        productId: String,
        message: String?,
        endsAction: Boolean = true,
        fallback: () -> Unit,
    ) {
        // Same lookup as for updates: only a product loaded somewhere can be removed and counted
        // down.
        val currentProduct = loadedOwnerProduct(productId)
        if (currentProduct == null) {
            fallback()
            return
        }
        // Removed from every owner; counts drop only for the product's old tab.
        productListOwners.values.forEach { owner -> owner.removeProduct(productId) }
        if (endsAction) actionInFlight = false
        updateTabCountsForLocalAction(currentProduct, null)
        render(message)
    }

    // 在所有已加载的 Tab 中查找商品。
    private fun loadedOwnerProduct(productId: String): MallProductSummary? {
        // Searches owners in creation order and returns the first match, so when several tabs hold
        // the product, the copy from the earliest created tab is used.
        return productListOwners.values.firstNotNullOfOrNull { owner -> owner.product(productId) }
    }

    // 本地操作改变商品所属 Tab 时同步调整 Tab 计数。
    private fun updateTabCountsForLocalAction(
        currentProduct: MallProductSummary,
        updatedProduct: MallProductSummary?,
    ) {
        // Visitor shops keep the loaded counts; only the own shop adjusts locally.
        if (!isSelf) return
        val currentTab = currentProduct.shopTabOrNull()
        val updatedTab = updatedProduct?.shopTabOrNull()
        // No change when both sides map to the same tab. For example, if shopTabOrNull maps the
        // product to IN_SALE before and OFF_SHELF after, IN_SALE drops by 1 and OFF_SHELF rises by
        // 1. A deletion passes no updated product, so only the old tab drops by 1.
        if (currentTab == updatedTab) return
        baseSnapshot = baseSnapshot.copy(
            tabs = baseSnapshot.tabs.map { item ->
                when (item.tab) {
                    currentTab -> item.withCountDelta(-1)
                    updatedTab -> item.withCountDelta(1)
                    else -> item
                }
            },
        )
    }

    // 加载中或商品操作进行中时拒绝交互，并提示原因。
    private fun currentInteractiveStateOrNull(): MallShopUiState? {
        // Reads the emitted state rather than the fields, so a flag set in a field only blocks
        // input once a render publishes it; each write path renders right after setting
        // actionInFlight.
        val currentState = _uiState.value
        val message = when {
            currentState.isLoading -> "店铺信息加载中，请稍候"
            currentState.actionInFlight -> "商品操作处理中，请稍候"
            else -> null
        }
        // The guard shows the wait message itself; callers only return.
        if (message != null) {
            render { it.copy(message = message) }
            return null
        }
        return currentState
    }

    // 排序筛选条不可见时提示原因并拒绝操作。
    private fun currentFilterSortInteractiveStateOrNull(): MallShopUiState? {
        // Adds the bar-visibility rule on top of the interaction guard; a hidden bar shows the
        // reason and clears any navigation.
        val currentState = currentInteractiveStateOrNull() ?: return null
        if (currentState.filterSortBar.visible) return currentState
        render { it.copy(message = filterSortUnavailableMessage(currentState), navigation = null) }
        return null
    }

    private fun render(transform: (MallShopUiState) -> MallShopUiState) {
        // Patches the emitted state, keeping navigation and everything else the transform does not
        // touch.
        _uiState.value = transform(_uiState.value)
    }

    internal fun render(message: String? = null) {
        // Rebuilds the state from the fields. It is internal, so other code in the module can call
        // it.
        _uiState.value = buildUiState(message)
    }

    // 排序筛选条只在他人可用店铺的内容页、且 Tab 支持时显示。
    private fun filterSortBarState(
        tab: IMallService.ShopTab,
        listOwner: MallShopProductListOwner,
        contentReady: Boolean,
    ): MallShopFilterSortBarState {
        // Visible only when all of these hold: a visitor shop, the content page, an enabled entry,
        // and a tab that supports filter and sort. The highlight flags compare against DEFAULT
        // sort and the filter's hasFilter.
        val filterSortSupported = !isSelf
        val interactionReady = contentReady && baseSnapshot.entry.enabled && tab.supportsFilterSort
        return MallShopFilterSortBarState(
            visible = filterSortSupported && interactionReady,
            sortLabel = listOwner.sortMode.label,
            sortSelected = listOwner.sortMode != MallShopSortMode.DEFAULT,
            filterLabel = listOwner.filterState.label,
            filterSelected = listOwner.filterState.hasFilter,
        )
    }

    // 店铺不可用时展示店铺的不可用原因，否则展示通用提示。
    private fun filterSortUnavailableMessage(currentState: MallShopUiState): String {
        val snapshot = currentState.snapshot
        // A disabled shop explains itself with its blocked reason; every other case gets the
        // generic text.
        if (!snapshot.entry.enabled) return currentState.blockedReasonText
        return "筛选排序暂不可用"
    }

    // 商品列表分页只在 Android Paging 层，外层 state 只表达承载区。
    private fun productListPresentationState(
        snapshot: MallShopSnapshot,
        productCards: List<MallShopProductCardState>,
        listErrorMessage: String?,
        listLoading: Boolean = isLoading,
    ): MallShopProductListPresentationState {
        // Order decides the list area. A disabled entry blocks it. Error and loading show only
        // when no cards are loaded, so existing cards stay on screen during a reload or after a
        // failed page. Otherwise the list is ready.
        return when {
            !snapshot.entry.enabled -> {
                MallShopProductListPresentationState.Blocked(
                    message = snapshot.entry.reason ?: "店铺暂不可访问",
                )
            }
            !listErrorMessage.isNullOrBlank() && productCards.isEmpty() -> {
                MallShopProductListPresentationState.Error(listErrorMessage.orEmpty())
            }
            listLoading && productCards.isEmpty() -> {
                MallShopProductListPresentationState.Loading
            }
            else -> {
                MallShopProductListPresentationState.Ready(
                    emptyText = snapshot.emptyText ?: "暂无匹配商品",
                )
            }
        }
    }

    // 按 Tab 一次性投影分页 state，所有切换项复用同一结构。
    private fun productListPageStates(
        tabs: List<MallShopTabItem>,
    ): List<MallShopProductListPageUiState> {
        // Calling productListOwner here creates an owner for every listed tab. Unlike the
        // selected-tab state, loading here comes only from each owner, not from the page's
        // isLoading.
        return tabs.map { tabItem ->
            val owner = productListOwner(tabItem.tab)
            val products = owner.products
            val cards = products.toCardStates(isSelf)
            val snapshot = baseSnapshot.copy(
                selectedTab = tabItem.tab,
                tabs = tabs,
                countText = owner.total.toMallShopCountText(isSelf),
                latestCoverUrl = products.firstOrNull()?.coverUrl,
                products = products,
                emptyText = products.emptyText(),
            )
            MallShopProductListPageUiState(
                tab = tabItem.tab,
                filterSortBar = filterSortBarState(
                    tab = tabItem.tab,
                    listOwner = owner,
                    contentReady = pagePresentationState() == MallShopPagePresentationState.Content,
                ),
                productListState = productListPresentationState(
                    snapshot = snapshot,
                    productCards = cards,
                    listErrorMessage = owner.errorMessage,
                    listLoading = owner.isLoading,
                ),
                products = cards,
            )
        }
    }

    // 仅他人可用的店铺加载筛选项，失败时返回空选项。
    private suspend fun loadFilterOptions(
        tab: IMallService.ShopTab = selectedTab,
    ): MallShopFilterOptions {
        // Disabled shops and own shops get empty options without a request. This reads
        // baseSnapshot, so refresh assigns the new snapshot before calling it.
        if (!baseSnapshot.entry.enabled) return MallShopFilterOptions.empty()
        if (isSelf) return MallShopFilterOptions.empty()
        return try {
            MallShopFilterOptions.fromResult(
                repository.loadShopFilterOptions(buildProductFilterRequest(tab)),
            )
        } catch (error: CancellationException) {
            throw error
        } catch (error: Throwable) {
            // Failures yield empty options, so a failed filter request does not fail the shop
            // load.
            MallShopFilterOptions.empty()
        }
    }

    // 合并入口状态；详情快照中的数量文案和封面优先，店铺不可用时清空商品和空态文案。
    private fun withLoadedEntry(
        snapshot: MallShopSnapshot,
        entryState: MallEntryState,
    ): MallShopSnapshot {
        // Detail values for count text and cover win when non-null. The profile entry fills the
        // gaps and supplies the rest of the entry, such as enabled and reason.
        val resolvedEntry = entryState.copy(
            countText = snapshot.entry.countText ?: entryState.countText,
            coverUrl = snapshot.entry.coverUrl ?: entryState.coverUrl,
        )
        // A disabled entry drops the detail's products and empty text.
        return snapshot.copy(
            entry = resolvedEntry,
            products = if (resolvedEntry.enabled) snapshot.products else emptyList(),
            emptyText = if (resolvedEntry.enabled) snapshot.emptyText else null,
        )
    }

    // 刷新当前店铺前先取消旧的加载，避免成功、失败分支互相覆盖。
    // 先加载店铺详情，再加载入口状态和筛选项，最后加载当前 Tab 的商品。
    // 加载失败时当前列表显示错误。
    private fun refresh(message: String? = null) {
        // Cancelling both the previous detail job and the selected tab's load keeps an older
        // response from overwriting this one; other tabs' owners keep their data.
        shopDetailLoadJob?.cancel()
        selectedProductListOwner.cancelLoad()
        shopDetailLoadJob = viewModelScope.launch {
            // The loading flags are set inside the coroutine, so the render right after publishes
            // the loading state.
            isLoading = true
            errorMessage = null
            render()
            try {
                // Shop detail and entry load one after the other, and a failure in either goes to
                // the error branch; filter option failures do not.
                val pageSnapshot = repository.loadShopDetail(
                    ownerUid = ownerUid,
                    isSelf = isSelf,
                    initialTab = selectedTab,
                )
                val entry = repository.loadProfileShopEntry(
                    ownerUid = ownerUid,
                    isSelf = isSelf,
                )
                val entrySnapshot = withLoadedEntry(
                    snapshot = pageSnapshot,
                    entryState = entry,
                )
                // Must be assigned before the arguments below are evaluated, because
                // buildProductListRequest, tabCount and loadFilterOptions all read baseSnapshot.
                baseSnapshot = entrySnapshot
                // Resets the selected tab's owner with an empty list, the tab's new count and
                // fresh filter options before any products load.
                selectedProductListOwner.replaceWithPreview(
                    buildProductListRequest(),
                    emptyList(),
                    tabCount(selectedTab),
                    null,
                    false,
                    loadFilterOptions(selectedTab),
                    null,
                    false,
                )
                // The page becomes Content only after the owner is reset; products then load
                // separately, and the optional message is passed on to loadProducts.
                hasLoadedShopDetail = true
                isLoading = false
                errorMessage = null
                render()
                loadProducts(message)
            } catch (error: CancellationException) {
                throw error
            } catch (error: Throwable) {
                // A failed load shows the error page when the message is non-blank, and also puts
                // the selected list into its error state.
                hasLoadedShopDetail = false
                isLoading = false
                errorMessage = error.mallUserMessage("加载店铺失败")
                selectedProductListOwner.replaceAsError(buildProductListRequest(), errorMessage.orEmpty())
                render(errorMessage)
            }
        }
    }

    private fun refreshFromIntent() {
        // Same guard as the other intents, so a refresh is refused while the first load or an
        // action is running.
        if (currentInteractiveStateOrNull() == null) return
        refresh()
    }

    // 发布商品提交后切回在售 Tab 并重新加载列表。
    private fun refreshSubmittedProductList() {
        // Cancels only the old selected tab's load; this switch skips the interaction guard and
        // selectTab's checks.
        selectedProductListOwner.cancelLoad()
        selectedTab = IMallService.ShopTab.IN_SALE
        render()
        loadProducts()
    }

    // 店铺不可用或 Tab 没有商品列表时只显示占位，否则启动当前 Tab 的加载。
    private fun loadProducts(message: String? = null) {
        // The owner and request are captured before launching, so a later tab switch does not
        // redirect this load's result to another tab.
        val selectedListOwner = selectedProductListOwner
        val request = buildProductListRequest()
        // A disabled shop never requests products; the list becomes a placeholder with a total of
        // 0.
        if (!baseSnapshot.entry.enabled) {
            selectedListOwner.cancelLoad()
            selectedListOwner.replaceAsPlaceholder(nextRequest = request, nextTotal = 0)
            render(message)
            return
        }
        // Tabs without a product list for this viewer show a placeholder whose total is the tab's
        // count.
        if (!selectedTab.hasProductList(isSelf)) {
            selectedListOwner.cancelLoad()
            selectedListOwner.replaceAsPlaceholder(nextRequest = request, nextTotal = tabCount(selectedTab))
            render(message)
            return
        }
        // The owner supplies a generation number for this load, which is passed on with the owner,
        // request and message to loadFirstPageAndRender.
        selectedListOwner.startLoad(request) { loadGeneration ->
            viewModelScope.launch {
                loadFirstPageAndRender(selectedListOwner, loadGeneration, request, this@MallShopViewModel, message)
            }
        }
    }

    // 首页结果返回时刷新 Tab 计数，结果已过期时忽略。
    private suspend fun syncProductPagingResult(
        tab: IMallService.ShopTab,
        page: Int,
        request: MallShopProductListRequest,
        result: MallShopProductListResult,
    ) {
        // Results for a tab without an owner, or for a request the owner no longer holds, are
        // dropped.
        val owner = productListOwners[tab] ?: return
        if (!owner.isLoadedFor(request)) return
        // Only the first page triggers a count refresh, which fetches shop detail again before
        // rendering.
        if (page == 1) {
            refreshTabCounts(tab, result.total)
        }
        render()
    }

    // 重新读取店铺详情中的 Tab 计数，失败时用列表总数更新对应 Tab。
    private suspend fun refreshTabCounts(tab: IMallService.ShopTab, fallbackCount: Int) {
        val tabs = try {
            // Counts come from a fresh shop detail, requested with the currently selected tab as
            // the initial tab.
            repository.loadShopDetail(ownerUid, isSelf, selectedTab).tabs
        } catch (error: CancellationException) {
            throw error
        } catch (error: Throwable) {
            // On failure, only the tab that produced the result takes the list total; other counts
            // stay as they are.
            baseSnapshot.tabs.map { item ->
                if (item.tab == tab) item.withCount(fallbackCount) else item
            }
        }
        baseSnapshot = baseSnapshot.withUpdatedTabCounts(tabs)
    }

    // 读取 Tab 计数，缺失时为 0。
    private fun tabCount(tab: IMallService.ShopTab): Int {
        // A tab missing from the snapshot counts as 0.
        return baseSnapshot.tabs.firstOrNull { it.tab == tab }?.count ?: 0
    }

    // 切换 Tab 时复用已加载的列表，否则显示占位并重新加载。
    private fun selectTab(nextTab: IMallService.ShopTab) {
        // Ordered checks: the guard, a no-op for the current tab, and a silent refusal of the
        // off-shelf tab for visitors.
        if (currentInteractiveStateOrNull() == null) return
        if (selectedTab == nextTab) return
        if (!isSelf && nextTab == IMallService.ShopTab.OFF_SHELF) return
        // The old tab's load is cancelled before switching.
        selectedProductListOwner.cancelLoad()
        selectedTab = nextTab
        val owner = selectedProductListOwner
        val request = buildProductListRequest()
        // If the owner reports that it is loaded for the request just built, it is reused without
        // reloading.
        if (owner.isLoadedFor(request)) {
            render()
            return
        }
        // Otherwise the tab shows its stored count as a placeholder, not marked as loaded, until
        // loadProducts fills it.
        owner.replaceAsPlaceholder(
            nextRequest = request,
            nextTotal = tabCount(nextTab),
            markLoaded = false,
        )
        render()
        loadProducts()
    }

    /**
     * Passes its arguments straight to the ViewModel, with the same default repository.
     */
    class Factory(
        private val source: String?,
        private val ownerUid: String?,
        private val isSelf: Boolean,
        private val initialTab: IMallService.ShopTab,
        private val repository: MallRepository = MallRepositoryProvider.repository,
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Accepts the ViewModel class or any supertype of it; any other class throws.
            if (modelClass.isAssignableFrom(MallShopViewModel::class.java)) {
                return requireNotNull(
                    modelClass.cast(MallShopViewModel(source, ownerUid, isSelf, initialTab, repository)),
                )
            }
            throw IllegalArgumentException("Unsupported ViewModel class: ${modelClass.name}")
        }
    }
}
