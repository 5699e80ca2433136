/*
 * Shows the search front page: a header of search history stacked above a paged list of
 * recommended records in one RecyclerView, both fed by flows from the shared view model. Paging
 * load states keep the header's recommend flag in step with the list, scroll the list back to the
 * top, and signal the host through onFirstRecordReady once a first record is displayed. The host
 * can then call firstRecordGuideTargetView, openFirstRecordDetail or scrollToTop. The adapters are
 * created in initRecyclerView and read by initObserve, so that call order must be kept.
 */
package com.solnodex.symphony.search.fragment

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.activityViewModels
import androidx.paging.LoadState
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.solnodex.common.base.BaseViewBindingFragment
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.getViewLifecycleScope
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.R
import com.solnodex.symphony.common.adapter.LoadMoreStateAdapter
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.databinding.FragmentSearchFontBinding
import com.solnodex.symphony.navigate.NavigateRouterManager
import com.solnodex.symphony.navigate.handleRouter
import com.solnodex.symphony.route.contract.knowledge.KnowledgeReleaseRoute
import com.solnodex.symphony.search.adapter.SearchHeaderAdapter
import com.solnodex.symphony.search.adapter.SearchRecommendAdapter
import com.solnodex.symphony.search.viewmodel.RecordSearchViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * 搜索前置页，展示搜索历史与推荐记录。
 * activityViewModels 确保与宿主 Activity 共用同一 RecordSearchViewModel
 */
class SearchFrontFragment : BaseViewBindingFragment<FragmentSearchFontBinding>() {

    private val viewModel: RecordSearchViewModel by activityViewModels()

    private lateinit var headerAdapter: SearchHeaderAdapter
    private lateinit var recommendAdapter: SearchRecommendAdapter

    /**
     * Assigned by newInstance; receives the keyword of a tapped history entry from the header
     * adapter.
     */
    var onHistoryItemClick: ((String) -> Unit)? = null
    /**
     * May fire several times: after a refresh, after page updates, or from the layout listener in
     * firstRecordGuideTargetView. Posted calls check the binding first.
     */
    var onFirstRecordReady: (() -> Unit)? = null
    /**
     * Ensures at most one layout listener is registered while a guide target is awaited; cleared
     * when that listener runs.
     */
    private var guideTargetLayoutPending = false

    /**
     * initRecyclerView must come first because initObserve reads the lateinit adapters, which
     * would throw if they were not yet assigned.
     */
    override fun initView(binding: FragmentSearchFontBinding) {
        initRecyclerView()
        initObserve()
    }

    override fun initData() = Unit

    /**
     * 观察搜索历史与推荐列表加载状态；refresh 完成且已有首条记录时通知 onFirstRecordReady。
     */
    private fun initObserve() {
        // 历史：由 header 展示
        viewModel.searchHistory.onEach {
            // Each history emission is passed along with whether the recommend list currently
            // holds any items.
            headerAdapter.setData(it, recommendAdapter.snapshot().isNotEmpty())
        }.launchInFragment()

        // 引导判定：以 recommendAdapter 实际展示数据为准（refresh 完成且 snapshot 非空，表示 header 下已有首条记录）
        getViewLifecycleScope(this).launch {
            // collectLatest drops unfinished work for an older load state when a newer one
            // arrives.
            recommendAdapter.loadStateFlow.collectLatest { loadStates ->
                DynaLog.i("messag77e refresh:${loadStates.refresh} append:${loadStates.append}")
                // Resets the header only when its stored recommend flag disagrees with the list,
                // for example true while itemCount has dropped to 0, which avoids redundant
                // updates.
                if (loadStates.refresh is LoadState.NotLoading && headerAdapter.hasRecommendData() != recommendAdapter.itemCount > 0)   {
                    headerAdapter.setData(viewModel.searchHistory.value, recommendAdapter.itemCount > 0)
                }
                if (loadStates.refresh is LoadState.NotLoading && hasFirstRecord()) {
                    // 列表已更新且已有首条记录时，等下一帧再通知
                    binding.rvData.post { if (!isBindingNull) onFirstRecordReady?.invoke() }
                }
            }
        }

    }

    /**
     * 是否已有至少一条记录（以 adapter 快照为准）。
     */
    private fun hasFirstRecord(): Boolean {
        // The isInitialized check lets public callers such as firstRecordGuideTargetView run
        // before initView without throwing; snapshot().items skips null placeholders.
        return ::recommendAdapter.isInitialized && recommendAdapter.snapshot().items.isNotEmpty()
    }

    private fun initRecyclerView(): Unit = with(binding.rvData) {
        headerAdapter = SearchHeaderAdapter(object : SearchHeaderAdapter.OnHeaderItemListener {
            override fun onHistoryItemClick(keyword: String) {
                this@SearchFrontFragment.onHistoryItemClick?.invoke(keyword)
            }

            override fun onClearHistoryClick() {
                viewModel.clearHistory()
            }
        })
        recommendAdapter = SearchRecommendAdapter(object : SearchRecommendAdapter.OnAlbumItemListener {
            override fun onItemClick(record: RecordEntity, position: Int) {
                this@SearchFrontFragment.onItemClick(record, position)
            }
        })
        // Relation events are collected in the view lifecycle scope, so collection stops when the
        // view is destroyed.
        recommendAdapter.relationOverlay.observeRelationEvents(getViewLifecycleScope(this@SearchFrontFragment))
        layoutManager = LinearLayoutManager(context)
        // Adapter positions run header items first, then records, then the load-more footer.
        adapter = ConcatAdapter(
            headerAdapter,
            recommendAdapter.withLoadStateFooter(
                footer = LoadMoreStateAdapter(true, false)
            )
        )
        itemAnimator = null
        // refresh 从 Loading 切到 NotLoading 后滚回顶部
        val refreshFinishFlow = recommendAdapter.loadStateFlow
            .distinctUntilChanged { old, new -> old.refresh == new.refresh }
            .filter { it.refresh is LoadState.NotLoading && it.prepend.endOfPaginationReached && !it.append.endOfPaginationReached }
        refreshFinishFlow.launchInFragmentBinding() { _ ->
            binding.rvData.scrollToPosition(0)
        }
        getViewLifecycleScope(this@SearchFrontFragment).launch {
            // submitData suspends while its data is shown, so collectLatest cancels it as soon as
            // newer PagingData arrives.
            viewModel.recommendFlow.collectLatest { pagingData ->
                recommendAdapter.submitData(pagingData)
            }
        }
        getViewLifecycleScope(this@SearchFrontFragment).launch {
            // Fires after each page is presented, covering inserts that arrive without a new
            // refresh state.
            recommendAdapter.onPagesUpdatedFlow.collectLatest {
                if (hasFirstRecord()) {
                    binding.rvData.post { if (!isBindingNull) onFirstRecordReady?.invoke() }
                }
            }
        }
    }

    private fun onItemClick(record: RecordEntity, position: Int) {
        // Offline records only show a toast; the keyboard stays open and no routing happens.
        if (record.isOffline) {
            DynaToast.show(context?.getString(R.string.expired_cannot_viewed_data))
            return
        }
        // 点击列表项时收起软键盘
        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(binding.rvData.windowToken, 0)
        record.action?.let {
            handleRouter(it)
        }
    }

    /**
     * 引导浮层目标：首条记录的 item 视图。
     * 尚未布局时返回 null，并在下次布局后通过 onFirstRecordReady 通知。
     */
    fun firstRecordGuideTargetView(): View? {
        if (isBindingNull || !hasFirstRecord()) {
            return null
        }
        // Records follow the header in the ConcatAdapter, so the header's item count is the first
        // record's position: with 2 header rows, the record sits at position 2.
        val position = headerAdapter.itemCount
        binding.rvData.findViewHolderForAdapterPosition(position)?.itemView?.let {
            return it
        }

        // If the item is not laid out yet, waits for the next layout of the list and notifies once
        // instead of returning a view.
        if (!guideTargetLayoutPending) {
            guideTargetLayoutPending = true
            binding.rvData.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removed on the first call, so the listener runs once per registration.
                    view.removeOnLayoutChangeListener(this)
                    guideTargetLayoutPending = false
                    if (isBindingNull) {
                        return
                    }
                    val newPosition = headerAdapter.itemCount
                    val hasTarget = binding.rvData.findViewHolderForAdapterPosition(newPosition) != null
                    // If the item is still absent, nothing fires; a later call to this method
                    // registers a new listener.
                    if(hasTarget){
                        onFirstRecordReady?.invoke()
                    }
                }
            })
        }
        return null
    }

    fun openFirstRecordDetail(): Boolean {
        // Returns false when the list has no loaded record.
        val firstRecord = recommendAdapter.snapshot().items.firstOrNull() ?: return false
        return when {
            // Counted as handled even though onItemClick only shows the expired toast.
            firstRecord.isOffline -> {
                onItemClick(firstRecord, 0)
                true
            }

            // A non-empty action uri is routed through onItemClick, which hides the keyboard and
            // calls handleRouter.
            firstRecord.action?.uri?.isNotEmpty() == true -> {
                onItemClick(firstRecord, 0)
                true
            }

            !firstRecord.entityId.isNullOrEmpty() -> {
                // Read into a local so a non-null value can be passed to the route request.
                val entityId = firstRecord.entityId ?: return false
                // Returns false without navigating when the fragment has no context.
                NavigateRouterManager.navigate(
                    context ?: return false,
                    KnowledgeReleaseRoute.request(
                        entityId = entityId,
                        archiveId = firstRecord.archiveId?.toString()
                    ),
                )
                true
            }

            else -> false
        }
    }

    fun scrollToTop() {
        // Does nothing once the view binding is gone.
        if (isBindingNull) return
        binding.rvData.scrollToPosition(0)
    }

    companion object {
        /**
         * Callbacks are stored as plain properties, not in the arguments bundle.
         */
        fun newInstance(
            onHistoryItemClick: (String) -> Unit,
            onFirstRecordReady: (() -> Unit)? = null,
        ): SearchFrontFragment {
            return SearchFrontFragment().apply {
                this.onHistoryItemClick = onHistoryItemClick
                this.onFirstRecordReady = onFirstRecordReady
            }
        }
    }
}
