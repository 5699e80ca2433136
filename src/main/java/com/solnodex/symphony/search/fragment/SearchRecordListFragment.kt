/*
 * Lists record search results for one tab, paging from SearchRecordListViewModel into
 * SearchRecordAdapter, with a sort and filter bar, empty, error and loading states, and an
 * optional multi-select mode. Values set by newInstance (tab index, favorite or choice mode,
 * selected ids, keyword, image query id) seed the view model params in initTabView. Loading starts
 * at once only for the current tab; other tabs set needRefresh and load when doSearch is later
 * called with their index. The needRefresh and hasRequestedForCurrentKeyword flags keep one
 * keyword from being requested twice, and updateKey, clearAndRefresh and clearData reset them.
 * observeLoadState maps the adapter's load states plus the view model's delay flag to the page
 * state shown.
 */
package com.solnodex.symphony.search.fragment

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.viewModels
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import com.solnodex.common.ui.widget.PlaceholderIcon
import com.solnodex.common.ui.widget.pagestate.PageState
import com.solnodex.common.ui.widget.pagestate.PageStateHost
import com.solnodex.common.ui.widget.pagestate.PageStateStyle
import com.solnodex.common.ui.widget.pagestate.pageStateHost
import com.solnodex.component.account.api.AccountLoginGate
import com.solnodex.infra.tool.extensions.dpInt
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.extensions.viewLifecycleScope
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.R
import com.solnodex.symphony.common.adapter.LoadMoreStateAdapter
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordFilterSortItem
import com.solnodex.symphony.databinding.FragmentSearchRecordListBinding
import com.solnodex.symphony.flutter.FlutterActivityStartConfig
import com.solnodex.symphony.flutter.StartFlutterActivityForResult
import com.solnodex.symphony.helper.LoginRefreshHelper
import com.solnodex.symphony.helper.UserChangeHandler
import com.solnodex.symphony.knowledge.records.collection.popup.RecordsCollectionSortPopup
import com.solnodex.symphony.navigate.NavigateRouterManager
import com.solnodex.symphony.navigate.handleRouter
import com.solnodex.symphony.pagecontainer.fluttercardcontainer.FlutterBoostDialogActivity
import com.solnodex.symphony.record.RecordUploadedActivity
import com.solnodex.symphony.route.contract.knowledge.KnowledgeReleaseRoute
import com.solnodex.symphony.search.adapter.SearchRecordAdapter
import com.solnodex.symphony.search.viewmodel.BarUiState
import com.solnodex.symphony.search.viewmodel.SearchRecordListViewModel
import com.solnodex.symphony.widget.RecordAddWantGuidManager
import com.solnodex.symphony.widget.state.PageStates
import io.flutter.embedding.android.FlutterActivityLaunchConfigs
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import splitties.init.appCtx

/**
 * Also a UserChangeHandler: it is passed as this to LoginRefreshHelper in initTabView, onResume
 * and submitPagingData, but only when entityType is 1.
 */
class SearchRecordListFragment : BaseSearchFragment<FragmentSearchRecordListBinding>(),
    UserChangeHandler {
    /**
     * Scoped to this fragment, so each tab instance keeps its own params and paging, while
     * searchViewModel from the base is shared across the activity.
     */
    private val viewModel: SearchRecordListViewModel by viewModels()

    /**
     * binding and viewLifecycleOwner are passed as lambdas, so they are read only when the host is
     * used, after the view exists.
     */
    private val pageStateHost: PageStateHost by pageStateHost(
        lifecycleOwner = { viewLifecycleOwner },
        stateView = { binding.stateView },
        contentView = { binding.flRecords },
    )

    /**
     * Created in initRecyclerView, which initTabView calls before observePagingData and
     * observeLoadState, both of which read it.
     */
    lateinit var recordAdapter: SearchRecordAdapter

    private var showRelateTitle: Boolean = false

    var isFavorite = false

    private var tabIndex: Int = 0

    /**
     * Value 1 turns on login refresh, the adapter's item actions and content type "24"; value 2
     * together with jumpAllAlbumList opens the master list editor on tap.
     */
    private var entityType: Int? = 1

    private var choiceMode: Boolean = false
    /**
     * True once selectedIds.size reaches choiceModeMax, e.g. a max of 3 with 3 ids selected gives
     * true.
     */
    private var isExceedMaxCount: Boolean = false
    private var choiceModeMax: Int = 0
    /**
     * Holds the ids that toggleItemSelection adds and removes; showSelectedTip reads it for each
     * row.
     */
    private var selectedIds: MutableList<String> = mutableListOf()
    private var originSelectedIds: MutableList<String>? = null
    private var jumpAllAlbumList: Boolean? = false
    private var lastSearchKeyword: String? = null
    private var needRefresh: Boolean = false // 是否需要后台刷新
    /**
     * doSearch returns early only when this flag is true and needRefresh is false, i.e. the
     * keyword was already requested and no refresh is pending.
     */
    private var hasRequestedForCurrentKeyword: Boolean = false

    private var onSearchAll: (() -> Unit)? = null

    private var onSelectionChanged: ((Boolean) -> Unit)? = null

    private var imageQueryId: String? = null

    companion object {
        /**
         * selectedIds is copied, so toggling selections leaves the caller's list unchanged, and
         * null becomes an empty list. All values are stored in fields rather than arguments, so a
         * fragment recreated by the system starts with the defaults.
         */
        fun newInstance(
            tabIndex: Int,
            isFavorite: Boolean,
            choiceMode: Boolean,
            choiceModeMax: Int,
            selectedIds: MutableList<String>?,
            originSelectedIds: MutableList<String>?,
            showRelateTitle: Boolean,
            lastSearchKeyword: String? = null,
            entityType: Int?,
            jumpAllAlbumList: Boolean? = null,
            onSelectionChanged: ((Boolean) -> Unit)? = null,
            onSearchAll: (() -> Unit)? = null,
            imageQueryId: String? = null,
        ) = SearchRecordListFragment().apply {
            this.tabIndex = tabIndex
            this.isFavorite = isFavorite
            this.choiceMode = choiceMode
            this.choiceModeMax = choiceModeMax
            this.selectedIds = selectedIds?.toMutableList() ?: mutableListOf()
            this.originSelectedIds = originSelectedIds
            this.showRelateTitle = showRelateTitle
            this.lastSearchKeyword = lastSearchKeyword
            this.entityType = entityType
            this.jumpAllAlbumList = jumpAllAlbumList
            this.onSelectionChanged = onSelectionChanged
            this.onSearchAll = onSearchAll
            this.imageQueryId = imageQueryId
        }
    }

    /**
     * 初始化Tab视图
     */
    override fun initTabView(binding: FragmentSearchRecordListBinding) {
        initViewModelParams()

        // 以图搜索时立即查询；否则按是否为当前Tab决定
        val imageId = imageQueryId
        // An image query loads straight away, whatever tab is current, and marks the keyword as
        // requested.
        if (!imageId.isNullOrEmpty()) {
            viewModel.prepareQuery()
            viewModel.fetchSearchBarInfo()
            viewModel.startCollectPaging()
            hasRequestedForCurrentKeyword = true
        } else if (searchViewModel.currentIndex == tabIndex) {
            // 准备参数，但延迟真正的加载到doSearch阶段
            viewModel.prepareQuery()
            // Only favorite lists fetch bar info here; non-favorite tabs fetch it in
            // observePagingData once a keyword is present.
            if (isFavorite) {
                viewModel.fetchSearchBarInfo()
            }
        } else {
            // 如果不是当前Tab，标记需要刷新
            needRefresh = true
        }
        initRecyclerView()
        initFilterSortBar()
        observePagingData()
        observeLoadState()
        // Login refresh is bound only for entityType 1; onResume and submitPagingData apply the
        // same check.
        if (needLoginRefresh()) {
            LoginRefreshHelper.bindToFragment(this)
        }
    }

    private fun needLoginRefresh(): Boolean = entityType == 1

    override fun onResume() {
        super.onResume()
        if (needLoginRefresh()) {
            LoginRefreshHelper.checkUserChangeOnResume(this)
        }
    }

    private fun initViewModelParams() {
        // The positional arguments must follow the order of SearchParams' constructor parameters.
        // The keyword is repeated in the next two positions only when searchViewModel's barcode or
        // catno, respectively, is non-empty, as in buildQueryParams.
        viewModel.updateParams {
            copy(
                this@SearchRecordListFragment.isFavorite,
                this@SearchRecordListFragment.choiceMode,
                this@SearchRecordListFragment.choiceModeMax,
                lastSearchKeyword,
                if (!searchViewModel.barcode.isNullOrEmpty()) lastSearchKeyword else null,
                if (!searchViewModel.catno.isNullOrEmpty()) lastSearchKeyword else null,
                this@SearchRecordListFragment.entityType,
                imageQueryId = this@SearchRecordListFragment.imageQueryId,
            )
        }

        // Recomputed here so ids passed in at creation count toward the limit, e.g. 5 ids with a
        // max of 5 starts out exceeded.
        if (choiceMode) {
            isExceedMaxCount = selectedIds.size >= choiceModeMax
        }
    }

    private fun initFilterSortBar() {
        binding.sort.onClickWithDebounce {
            onSortClick()
        }
        viewModel.selectedSortItem.launchInFragmentBinding { item ->
            updateSortLabel(item)
        }

        binding.filter.onClickWithDebounce {
            onFilterClick()
        }
        viewModel.barUiState.launchInFragmentBinding { state ->
            updateFilterSortBar(state)
        }
        // Combining both maps updates the button text when either one changes; the count adds up
        // both, see getFilterCountNum.
        combine(
            viewModel.selectedFilters,
            viewModel.selectedUserFilters,
        ) { filters, userFilters ->
            filters to userFilters
        }.launchInFragmentBinding { pair ->
            updateFilterButtonText(pair)
        }

        // The edit entry is shown only for favorite lists, and onEditClick checks isFavorite again
        // before acting.
        binding.editList.isVisible = isFavorite
        binding.editList.onClickWithDebounce {
            onEditClick()
        }
    }

    private fun initRecyclerView() {
        // The listener's properties are getters, so the adapter reads the fragment's current flags
        // each time instead of values captured when it was created.
        recordAdapter = SearchRecordAdapter(object : SearchRecordAdapter.OnAlbumItemListener {
            override fun onItemClick(item: RecordEntity, position: Int) {
                this@SearchRecordListFragment.onItemClick(item, position)
            }

            override fun onWantClick(item: RecordEntity, isWant: Boolean) {
                this@SearchRecordListFragment.onWantClick(item, isWant)
            }

            override val isShowAction: Boolean get() {
                return !isFavorite && entityType == 1
            }

            override val showFavouriteTag: Boolean get() {
                return !isFavorite
            }

            override val showAddButton: Boolean get() {
                return choiceMode
            }

            override fun showSelectedTip(item: RecordEntity): Boolean {
                return selectedIds.contains(item.entityId ?: "")
            }

            override fun onSelectionChanged(item: RecordEntity) {
                toggleItemSelection(item)
            }

            override fun isSelectUnable(item: RecordEntity): Boolean {
                return false
            }

            override val isExceedLimit: Boolean get() {
                // When jumpAllAlbumList is true the limit is never reported, whatever the count.
                if (jumpAllAlbumList == true) return false
                return isExceedMaxCount
            }

            override val lastSearchKeyword: String? get() {
                return this@SearchRecordListFragment.lastSearchKeyword
            }

            override fun trackExposure(view: View, item: RecordEntity, position: Int) {
                onItemTrackExposure(view, item, position)
            }

        }, isFavorite && !choiceMode)

        binding.rvRecords.apply {
            layoutManager = LinearLayoutManager(context)
            // The adapter is wrapped with a load-more footer; recordAdapter itself is kept for
            // snapshot, retry and itemCount.
            adapter = this@SearchRecordListFragment.recordAdapter.withLoadStateFooter(
                LoadMoreStateAdapter(showLoadingText = true, showNoMoreDataText = false)
            )
            // With no item animator, notifyItemChanged from toggleItemSelection redraws the row
            // without a change animation.
            itemAnimator = null
        }
        setupImageSearchBottomSheetScrollConflict()

        // Keyed on refresh only, so append states do not move the list; each time a refresh
        // finishes (NotLoading) the list jumps to the top, e.g. after a new sort or filter.
        val refreshLoadStates = recordAdapter.loadStateFlow.distinctUntilChangedBy {
            it.refresh
        }
        refreshLoadStates
            .filter { it.refresh is LoadState.NotLoading }
            .launchInFragmentBinding {
                binding.rvRecords.scrollToPosition(0)
            }

        binding.ivFeedback.onClickWithDebounce(onClick = ::onEmptyActionClick)
        configureImageSearchFeedbackEntry()
        // Set once here before any data arrives; showSuccessView recomputes it after loads,
        // because it depends on itemCount.
        binding.ivFeedback.isVisible = shouldShowFeedbackEntry()
        binding.llFailureFeedback.onClickWithDebounce(onClick = ::onEmptyFeedbackClick)
    }

    private fun configureImageSearchFeedbackEntry() {
        val imageId = imageQueryId
        if (imageId.isNullOrEmpty()) return
        binding.ivFeedback.setImageResource(R.drawable.ic_scan_result_feedback)
        // Sizes are converted with dpInt. updateLayoutParams casts to FrameLayout.LayoutParams, so
        // ivFeedback has to sit in a FrameLayout.
        binding.ivFeedback.updateLayoutParams<FrameLayout.LayoutParams> {
            width = 98.dpInt
            height = 108.dpInt
            marginEnd = (-5).dpInt
            bottomMargin = 17.dpInt
        }
    }

    private fun setupImageSearchBottomSheetScrollConflict() {
        val imageId = imageQueryId
        // For keyword search this returns at once and leaves refreshLayout and the list with their
        // defaults.
        if (imageId.isNullOrEmpty()) return
        binding.refreshLayout.apply {
            setEnableAutoLoadMore(false)
            setEnableOverScrollDrag(false)
        }
        binding.rvRecords.overScrollMode = View.OVER_SCROLL_NEVER
    }

    // region 事件监听

    /**
     * Sort icon click
     */
    private fun onSortClick() {
        val barState = viewModel.barUiState.value
        // Ignored while the bar cannot be used or has no sort options; updateFilterSortBar
        // disables the button in the same cases.
        if (!barState.canInteract || !barState.hasSort) return

        searchViewModel.trackBtnClick("排序")

        // Base sortInfos come first, then userSortInfos; a null user list adds nothing.
        val currentSortInfos = viewModel.sortInfos.value + (viewModel.userSortInfos.value ?: emptyList())
        val currentSortCode = viewModel.selectedSortItem.value?.code
        // The selected code falls back to the first option; with no selection and no options the
        // popup is not shown.
        val code = currentSortCode ?: currentSortInfos.firstOrNull()?.code ?: return

        RecordsCollectionSortPopup(
            fragment = this,
            onSortItemClick = { sortItem ->
                applySortItem(sortItem)
            }
        ).setupAndShow(
            data = currentSortInfos,
            selectedId = code,
            anchorView = binding.sort,
        )
    }


    /**
     * Registered in a property initializer, so it happens while the fragment is constructed,
     * before it is created, as registerForActivityResult requires; every result goes to
     * onFilterResult.
     */
    private val filterLauncher =
        registerForActivityResult(
            StartFlutterActivityForResult(
                FlutterActivityLaunchConfigs.BackgroundMode.transparent,
                FlutterBoostDialogActivity::class.java
            )
        ) { result ->
            onFilterResult(result)
        }

    private fun onFilterClick() {
        val uiState = viewModel.barUiState.value
        if (!uiState.canInteract || !uiState.hasFilter) return

        // The arguments are positional in RecordsCollectionFilterConfig's order; an empty
        // user-filter selection is sent as null.
        filterLauncher.launch(
            FlutterActivityStartConfig.RecordsCollectionFilterConfig(
                viewModel.filterInfos.value,
                viewModel.selectedFilters.value,
                viewModel.userFilterInfos.value,
                viewModel.selectedUserFilters.value.takeIf { it.isNotEmpty() },
                !isFavorite,
                searchViewModel.pageName,
                "",
                "",
                searchViewModel.lastKeyword,
            )
        )

        searchViewModel.trackBtnClick("筛选")
        searchViewModel.trackPopExposure("筛选")
        // Stays true until onFilterResult resets it, whether or not a selection comes back.
        searchViewModel.isPopFilterDialog = true
    }

    private fun onEditClick() {
        if (isFavorite) {
            // Only items already loaded into the adapter snapshot are passed, not the whole result
            // set.
            viewModel.onEditListClick(recordAdapter.snapshot().items, searchViewModel.pageName, "", "")
        }
        searchViewModel.trackBtnClick("编辑")
    }

    private fun onItemClick(item: RecordEntity, position: Int) {
        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(binding.rvRecords.windowToken, 0)

        // position is zero-based, so the offset is position + 1, e.g. the first row reports "1";
        // onItemTrackExposure uses the same mapping.
        val contentType = if (entityType == 1) "24" else "25"
        searchViewModel.trackContentClick(
            contentType = contentType,
            contentName = item.title.orEmpty(),
            contentId = item.entityId.orEmpty(),
            contentOffset = (position + 1).toString(),
            onSale = if (item.saleInfo?.lowPrice != null) "是" else "否"
        )

        // Offline items are still tracked, but the tap goes no further, in choice mode as well.
        if (item.isOffline) {
            DynaToast.show("该内容已失效，暂时无法查看")
            return
        }

        if (choiceMode) {
            val isOrigin = originSelectedIds?.contains(item.entityId) == true
            if (!isOrigin) {
                selectedIds.contains(item.entityId)
            }
        } else {
            // entityType 2 with jumpAllAlbumList opens the master list editor in choice mode,
            // handing over the current selection, origin ids and limit.
            if (entityType == 2) {
                if (jumpAllAlbumList == true) {
                    FlutterActivityStartConfig.RecordMasterListEditConfig(
                        id = item.entityId,
                        isFavorite = false,
                        choiceMode = true,
                        choiceModeMax = choiceModeMax,
                        selectedIds = selectedIds,
                        originSelectedIds = originSelectedIds,
                        showRelateTitle = true,
                    ).start()
                    return
                }
            }
            // Favorite lists open the release route for items with an id; an item without one
            // falls through to its own action.
            if (isFavorite && !choiceMode) {
                // 我喜欢
                val entityId = item.entityId
                if (!entityId.isNullOrEmpty()) {
                    NavigateRouterManager.navigate(
                        requireContext(), KnowledgeReleaseRoute.request(entityId, item.archiveId?.toString())
                    )
                    return
                }
            }
            // Otherwise the item's own action route runs; nothing happens when it has none.
            item.action?.handleRouter()
        }
    }

    private fun onItemTrackExposure(view: View, item: RecordEntity, position: Int) {
        val contentType = if (entityType == 1) "24" else "25"
        searchViewModel.trackContentExposure(
            exposureView = view,
            contentType = contentType,
            contentName = item.title.orEmpty(),
            contentId = item.entityId.orEmpty(),
            contentOffset = (position + 1).toString(),
            onSale = if (item.saleInfo?.lowPrice != null) "是" else "否"
        )
    }

    /**
     * Both the feedback icon and the empty-state feedback row run emptyAction's route, and neither
     * does anything while it is null.
     */
    private fun onEmptyActionClick(view: View) {
        viewModel.emptyAction?.handleRouter()
    }

    private fun onEmptyFeedbackClick(view: View) {
        viewModel.emptyAction?.handleRouter()
    }

    private fun onManuallyAddClick() {
        // The click is tracked before the login check; when login is required the upload screen is
        // not opened.
        searchViewModel.trackBtnClick("上传唱片")
        if (AccountLoginGate.isLoginRequired(context)) {
            return
        }
        RecordUploadedActivity.start(requireContext())
    }

    private fun onWantClick(item: RecordEntity, isWant: Boolean) {
        viewModel.toggleWant(item, isWant)
    }

    // endregion

    // region 页面状态

    fun showPersonEmptyView() {
        // The bar is hidden before render, so stateStyle picks the smaller bottom offset of 48.
        binding.sortFilterBar.isVisible = false
        pageStateHost.render(
            PageStates.empty(
                message = "未在您的唱片库中检索到相关内容", actionText = "去全站搜索",
                action = { onSearchAll?.invoke() },
                style = stateStyle(PlaceholderIcon.SEARCH)
            )
        )
        binding.emptyViewParent.isVisible = false
        binding.llFailureFeedback.isVisible = false
    }

    fun showAllEmptyView(hasFilters: Boolean) {
        // Bar visibility is set before render so stateStyle sees it: with filters the bar stays
        // and the offset is 96, without them it is 48.
        binding.sortFilterBar.isVisible = hasFilters
        pageStateHost.render(
            PageStates.empty(
                message = if (hasFilters) {
                    appCtx.getString(R.string.no_records_filtered)
                } else {
                    "暂未检索到相关内容"
                },
                actionText = requireContext().getString(R.string.manually_add_records),
                action = { onManuallyAddClick() },
                style = stateStyle(PlaceholderIcon.SEARCH)
            )
        )
        binding.emptyViewParent.isVisible = !isFavorite
        binding.llFailureFeedback.isVisible = shouldShowEmptyFeedbackEntry(hasFilters)
    }

    private fun shouldShowEmptyFeedbackEntry(hasFilters: Boolean): Boolean {
        // Hidden for favorites and for image search without filters; keyword search on a
        // non-favorite list always shows it, e.g. image search with one filter returns true.
        return if (isFavorite || (!imageQueryId.isNullOrEmpty() && !hasFilters)) {
            false
        } else {
            true
        }
    }

    fun showErrorView() {
        // Bar visibility comes from barUiState and is applied before render, so the state's bottom
        // offset matches it.
        binding.sortFilterBar.isVisible = viewModel.barUiState.value.isVisible
        pageStateHost.render(
            PageStates.error(
                message = appCtx.getString(R.string.data_error),
                retry = { retryLoad() },
                style = stateStyle(PlaceholderIcon.HEADPHONE)
            )
        )
        binding.emptyViewParent.isVisible = false
        binding.llFailureFeedback.isVisible = false
    }

    fun showLoadingView() {
        binding.sortFilterBar.isVisible = viewModel.barUiState.value.isVisible
        binding.emptyViewParent.isVisible = false
        binding.llFailureFeedback.isVisible = false
        pageStateHost.render(PageStates.loading(style = stateStyle()))
    }

    fun showSuccessView() {
        binding.sortFilterBar.isVisible = viewModel.barUiState.value.isVisible
        pageStateHost.render(PageState.Content)
        // Recomputed here, because the item count may have changed since the last load.
        binding.ivFeedback.isVisible = shouldShowFeedbackEntry()
        binding.emptyViewParent.isVisible = false
    }

    private fun shouldShowFeedbackEntry(): Boolean {
        return shouldShowRecordFeedbackEntry(
            isFavorite = isFavorite,
            isImageSearch = !imageQueryId.isNullOrEmpty(),
            itemCount = recordAdapter.itemCount,
            feedbackUri = viewModel.emptyAction?.uri
        )
    }

    private fun stateStyle(icon: PlaceholderIcon? = null): PageStateStyle {
        // 排序筛选栏可见时预留更多底部空间
        val actionPanelHeight = if (binding.sortFilterBar.isVisible) 96 else 48
        // The result depends on sortFilterBar's visibility at call time, so callers set it before
        // calling.
        return PageStateStyle(
            icon = icon,
            fullScreen = true,
            bottomOffsetDp = actionPanelHeight,
        )
    }

    private fun retryLoad() {
        // Bar info is fetched again as well as the failed page load being retried.
        viewModel.fetchSearchBarInfo()
        recordAdapter.retry()
    }

    // endregion

    // region 多选
    private fun toggleItemSelection(item: RecordEntity?) {
        item ?: return
        // Items without an entityId cannot be selected.
        item.entityId ?: return

        if (selectedIds.contains(item.entityId)) {
            selectedIds.remove(item.entityId ?: "")
        } else {
            selectedIds.add(item.entityId ?: "")
        }
        // Recomputed on each toggle, e.g. with a max of 3, adding a third id gives true and
        // removing one gives false; the callback receives the new value.
        isExceedMaxCount = selectedIds.size >= choiceModeMax
        onSelectionChanged?.invoke(isExceedMaxCount)

        // Only this row is redrawn, found by its position among the loaded items.
        recordAdapter.notifyItemChanged(recordAdapter.snapshot().items.indexOf(item))
    }
    // endregion

    // region 过滤 & 排序
    private fun applySortItem(item: RecordFilterSortItem) {
        // The view model applies the sort, then bar info is fetched again; tracking records the
        // item's desc under the sort button.
        viewModel.applySortSelection(item)
        viewModel.fetchSearchBarInfo()

        searchViewModel.trackBtnClick(
            item.desc ?: "",
            "排序"
        )
    }

    private fun onFilterResult(result: Map<String, Any>) {
        val config = FlutterActivityStartConfig.RecordsCollectionFilterConfig.parseResult(result)
        // A null parse result leaves the filters as they are; the dialog flag is cleared either
        // way.
        if (config != null) {
            viewModel.applyFilterSelection(config.selectedFilters, config.selectedUserFilters)
            viewModel.fetchSearchBarInfo()
        }
        searchViewModel.isPopFilterDialog = false
    }
    // endregion

    private fun buildQueryParams(
        params: SearchRecordListViewModel.SearchParams,
    ): SearchRecordListViewModel.SearchParams {
        // The other params are kept. barcode or catno carries the same keyword only when the
        // shared view model holds a non-empty barcode or catno, e.g. keyword "x" with a barcode
        // set gives barcode "x" and catno null.
        return params.copy(
            searchKeyword = lastSearchKeyword,
            barcode = if (!searchViewModel.barcode.isNullOrEmpty()) lastSearchKeyword else null,
            catno = if (!searchViewModel.catno.isNullOrEmpty()) lastSearchKeyword else null,
        )
    }

    // region UI更新方法
    private fun updateSortLabel(item: RecordFilterSortItem?) {
        // The label is hidden when the item or its desc is null or empty.
        binding.sort.isVisible = !item?.desc.isNullOrEmpty()
        binding.sort.text = item?.desc
    }

    private fun updateFilterSortBar(uiState: BarUiState) {
        binding.sort.isEnabled = uiState.canInteract && uiState.hasSort
        binding.filter.isEnabled = uiState.canInteract && uiState.hasFilter

        // The bar's visibility is driven from here only while the content is shown; in other
        // states the show*View methods set it.
        if (binding.flRecords.isVisible) {
            binding.sortFilterBar.isVisible = uiState.isVisible
        }
    }

    private fun updateFilterButtonText(pair: Pair<Map<String, List<String>>, Map<String, List<String>>>) {
        val count = getFilterCountNum(pair.first) + getFilterCountNum(pair.second)
        // Both maps are added up, e.g. two values under one key plus a valid filter_106 range
        // count 3.
        binding.filter.text = if (count > 0) "筛选($count)" else "筛选"
    }

    private fun getFilterCountNum(allFilters: Map<String, List<String>>): Int {
        var count = 0

        allFilters.forEach { (key, value) ->
            if (key == "filter_106") {
                val value106 = value.firstOrNull()
                if (value106 != null) {
                    val parts = value106.split(",")
                    val start = parts.getOrNull(0)
                    val end = parts.getOrNull(1)
                    val hasValidStart = !start.isNullOrEmpty() && start != "-1"
                    val hasValidEnd = !end.isNullOrEmpty() && end != "-1"
                    if (hasValidStart || hasValidEnd) {
                        count++
                    }
                }
            } else {
                // Any other key counts each of its selected values.
                count += value.size
            }
        }

        return count
    }
    // endregion

    private fun observeLoadState() {
        viewLifecycleScope.launch {
            // The pair is re-evaluated whenever either flow changes, and collectLatest drops an
            // evaluation still running when a newer pair arrives.
            combine(
                recordAdapter.loadStateFlow,
                viewModel.delayPresentationFlow,
            ) { loadStates, delay ->
                loadStates to delay
            }.collectLatest { (loadStates, shouldDelay) ->
                val refreshState = loadStates.refresh
                val appendState = loadStates.append

                // The checks are ordered: loading or a requested delay wins, then a refresh error,
                // then the empty case, else content. Only refresh is checked for errors, so an
                // append error still shows content.
                when {
                    refreshState is LoadState.Loading || shouldDelay -> {
                        showLoadingView()
                    }

                    refreshState is LoadState.Error -> {
                        showErrorView()
                    }

                    // Empty needs the refresh finished and append at its end, so a finished
                    // refresh with more pages left still counts as content.
                    recordAdapter.itemCount == 0 &&
                            refreshState is LoadState.NotLoading &&
                            appendState.endOfPaginationReached -> {
                        val hasFilters = viewModel.hasSelectedFilters() || viewModel.hasSelectedUserFilters()
                        // Favorites without filters get the personal empty view with the
                        // search-all action; every other case gets the general one.
                        if (isFavorite && !hasFilters) {
                            showPersonEmptyView()
                        } else {
                            showAllEmptyView(hasFilters)
                        }
                    }

                    else -> {
                        showSuccessView()
                    }
                }
            }
        }

        viewModel.showAddWantGuid.onEach { state ->
            if (state.isShow) {
                // Shown whenever a state with isShow arrives, anchored to the fragment's root
                // view.
                RecordAddWantGuidManager.getInstance().show(
                    requireView(),
                    0,
                    40,
                    state,
                )
            }
        }.launchInFragment()
    }

    /**
     * 数据观察
     */
    private fun observePagingData() {
        // Each emission for the view lifecycle goes through submitPagingData.
        viewModel.pagingData.observe(viewLifecycleOwner) { pagingData ->
            submitPagingData(pagingData)
        }

        // 有搜索词时开始收集
        if (!lastSearchKeyword.isNullOrEmpty()) {
            if (searchViewModel.currentIndex == tabIndex) {
                // 如果当前显示的Tab，开始收集数据
                if (!isFavorite) {
                    viewModel.fetchSearchBarInfo()
                }
                viewModel.startCollectPaging()
                hasRequestedForCurrentKeyword = true
                needRefresh = false
            } else {
                // 如果不是当前Tab，标记需要刷新
                needRefresh = true
            }
        }

        recordAdapter.relationOverlay.observeRelationEvents(viewLifecycleScope)
    }

    /**
     * 更新搜索词
     */
    override fun updateKey(searchKey: String) {
        // The same keyword is a no-op, so the base's repeated state emissions do not clear
        // filters; a new keyword clears the selected filters and marks a refresh, which doSearch
        // then acts on.
        if (lastSearchKeyword == searchKey) return
        lastSearchKeyword = searchKey
        needRefresh = true
        hasRequestedForCurrentKeyword = false
        viewModel.clearSelectedFilters()
    }

    /**
     * 执行搜索
     */
    override fun doSearch(index: Int) {
        // Runs only with a keyword set and an index matching this tab, e.g. a DoSearch event for
        // tab 2 is ignored by tab 0.
        if (lastSearchKeyword.isNullOrEmpty()) return
        if (index != tabIndex) return
        // 如果已经为当前关键词请求过数据并且不需要刷新，直接返回
        if (hasRequestedForCurrentKeyword && !needRefresh) return
        // buildQueryParams is passed as the transform, so the latest keyword, barcode and catno go
        // into the query before paging starts.
        viewModel.prepareQuery { buildQueryParams(this) }
        viewModel.fetchSearchBarInfo()
        viewModel.startCollectPaging()
        needRefresh = false
        hasRequestedForCurrentKeyword = true
    }

    /**
     * 初始化数据
     */
    override fun initData() {

    }

    /**
     * Empties the list, then forces the paging to reload; only the current tab fetches now, while
     * other tabs mark needRefresh for their next doSearch. Without a keyword nothing loads and
     * only the flags reset.
     */
    override fun clearAndRefresh() {
        if (!lastSearchKeyword.isNullOrEmpty()) {
            viewLifecycleScope.launch {
                // submitData is a suspend function, so it is launched in the view lifecycle scope.
                recordAdapter.submitData(PagingData.empty())
            }
            viewModel.prepareQuery()
            viewModel.forceReloadPaging()
            if (searchViewModel.currentIndex == tabIndex) {
                viewModel.fetchSearchBarInfo()
                viewModel.startCollectPaging()
                hasRequestedForCurrentKeyword = true
                needRefresh = false
            } else {
                needRefresh = true
                hasRequestedForCurrentKeyword = false
            }
        } else {
            needRefresh = true
            hasRequestedForCurrentKeyword = false
        }
    }

    override fun clearData() {
        // An image query keeps its results when the keyword is cleared.
        if (!imageQueryId.isNullOrEmpty()) return
        lastSearchKeyword = null
        hasRequestedForCurrentKeyword = false
        needRefresh = false
        // Only the keyword is dropped from params; the other params stay as they are.
        viewModel.updateParams { copy(searchKeyword = null) }
        // 清空列表数据
        viewLifecycleScope.launch {
            recordAdapter.submitData(PagingData.empty())
        }

        // The bar, empty view and state view are hidden directly here, not through pageStateHost.
        binding.sortFilterBar.isVisible = false
        binding.emptyViewParent.isVisible = false
        binding.stateView.isVisible = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // The callbacks supplied by the caller are cleared, so nothing reaches them after
        // destruction.
        onSearchAll = null
        onSelectionChanged = null
    }

    private fun submitPagingData(pagingData: PagingData<RecordEntity>) {
        // Data is submitted against the view lifecycle; for entityType 1 the current user's uid is
        // recorded on each submission.
        recordAdapter.submitData(viewLifecycleOwner.lifecycle, pagingData)
        if (needLoginRefresh()) {
            LoginRefreshHelper.markCurrentUserUid(this)
        }
    }
}

/**
 * Favorite lists never show the entry and keyword search always does; image search shows it only
 * with at least one item and a non-blank feedback URI, e.g. 3 items and a null URI gives false.
 */
fun shouldShowRecordFeedbackEntry(
    isFavorite: Boolean,
    isImageSearch: Boolean,
    itemCount: Int,
    feedbackUri: String?,
): Boolean {
    if (isFavorite) return false
    if (!isImageSearch) return true
    return itemCount > 0 && !feedbackUri.isNullOrBlank()
}
