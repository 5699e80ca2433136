/*
 * Shows one search-results tab as a paged list of users, where each row can open its route or
 * follow or unfollow that user, and switches between loading, error, empty and content views from
 * the adapter's load state. The host calls updateKey to record a keyword and then doSearch with
 * the selected tab index. A load starts only when this fragment's tab is selected and the keyword
 * has not yet been served or is marked stale. hasRequestedForCurrentKeyword and needRefresh track
 * that. Follow changes arrive on two flows, one from the view model and one from
 * FollowStatusManager, and both patch the matching row through the adapter.
 */
package com.solnodex.symphony.search.fragment

import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import com.solnodex.common.ui.dialog.DynaDialogHelper
import com.solnodex.common.ui.widget.PlaceholderIcon
import com.solnodex.common.ui.widget.pagestate.PageState
import com.solnodex.common.ui.widget.pagestate.PageStateStyle
import com.solnodex.common.ui.widget.pagestate.pageStateHost
import com.solnodex.component.account.api.AccountLoginGate
import com.solnodex.infra.tool.extensions.default
import com.solnodex.infra.tool.extensions.viewLifecycleScope
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.R
import com.solnodex.symphony.common.adapter.LoadMoreStateAdapter
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.SearchUser
import com.solnodex.symphony.databinding.FragmentSearchUserListBinding
import com.solnodex.symphony.follow.FollowStatus
import com.solnodex.symphony.follow.FollowStatusManager
import com.solnodex.symphony.helper.LoginRefreshHelper
import com.solnodex.symphony.helper.UserChangeHandler
import com.solnodex.symphony.navigate.handleRouter
import com.solnodex.symphony.search.adapter.SearchUserAdapter
import com.solnodex.symphony.search.viewmodel.SearchUserListViewModel
import com.solnodex.symphony.widget.state.PageStates
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import splitties.init.appCtx

class SearchUserListFragment : BaseSearchFragment<FragmentSearchUserListBinding>(), UserChangeHandler {

    companion object {
        /**
         * tabIndex must equal the index that the host passes to doSearch, and
         * searchViewModel.currentIndex, for this tab to ever load.
         */
        fun newInstance(tabIndex: Int, lastSearchKeyword: String? = null): SearchUserListFragment {
            return SearchUserListFragment().apply {
                this.tabIndex = tabIndex
                this.lastSearchKeyword = lastSearchKeyword
            }
        }
    }

    private val viewModel: SearchUserListViewModel by viewModels()

    private var lastSearchKeyword: String? = null
    /**
     * Becomes true once a load has been issued for the current lastSearchKeyword; updateKey and
     * clearData set it back to false.
     */
    private var hasRequestedForCurrentKeyword = false
    /**
     * Marks a load that is owed but could not run yet, for example while another tab is selected;
     * the next doSearch for this tab uses it up.
     */
    private var needRefresh = false

    private lateinit var adapter: SearchUserAdapter
    private val pageStateHost by pageStateHost(
        lifecycleOwner = { viewLifecycleOwner },
        stateView = { binding.stateView },
        contentView = { binding.userList }
    )

    /**
     * Defaults to 2 when newInstance has not set it.
     */
    private var tabIndex = 2

    override fun initData() {
    }

    /**
     * The order matters: the params must carry the keyword before observePagingData may call
     * loadData, and the adapter must exist before any observer touches it.
     */
    override fun initTabView(binding: FragmentSearchUserListBinding) {
        initViewModelParams()
        initRecyclerView()
        observePagingData()
        observeLoadState()
        LoginRefreshHelper.bindToFragment(this)
    }

    /**
     * Example: after updateKey("rock"), doSearch(tabIndex) loads once and clears needRefresh; a
     * second doSearch(tabIndex) does nothing until the keyword changes or clearAndRefresh sets
     * needRefresh.
     */
    override fun doSearch(index: Int) {
        val hasKeyword = !lastSearchKeyword.isNullOrEmpty()
        if (!hasKeyword) {
            return
        }
        
        if (index != tabIndex) {
            return
        }

        if (needRefresh || !hasRequestedForCurrentKeyword) {
            viewModel.updateParams { params ->
                params.copy(lastSearchKeyword)
            }
            viewModel.loadData()
            needRefresh = false
            hasRequestedForCurrentKeyword = true
        }
    }

    /**
     * With a keyword, it empties the visible rows and reloads with the params already stored.
     * Without one, it only sets needRefresh; doSearch still returns early until a keyword exists.
     */
    override fun clearAndRefresh() {
        val hasKeyword = !lastSearchKeyword.isNullOrEmpty()
        if (hasKeyword) {
            viewLifecycleScope.launch {
                adapter.submitData(PagingData.empty())
            }
            viewModel.loadData()
        } else {
            needRefresh = true
        }
    }

    /**
     * Resets the keyword, both flags and the view model params, then hides the list and the state
     * view, so nothing is shown until the next search.
     */
    override fun clearData() {
        lastSearchKeyword = null
        hasRequestedForCurrentKeyword = false
        needRefresh = false
        viewModel.updateParams { params ->
            params.copy(null)
        }
        viewLifecycleScope.launch {
            adapter.submitData(PagingData.empty())
        }
        binding.userList.visibility = View.GONE
        binding.stateView.visibility = View.GONE
    }

    /**
     * The same keyword is ignored so that repeating a search does not reload. A new one only marks
     * the data as stale, and the load waits for doSearch.
     */
    override fun updateKey(searchKey: String) {
        if (lastSearchKeyword == searchKey) return
        lastSearchKeyword = searchKey
        needRefresh = true
        hasRequestedForCurrentKeyword = false
    }

    /**
     * Both the base class and UserChangeHandler supply cacheId, so this override picks
     * UserChangeHandler's version explicitly.
     */
    override fun cacheId(): Int {
        return super<UserChangeHandler>.cacheId()
    }

    override fun onResume() {
        super.onResume()
        // 检查登录态是否变化
        LoginRefreshHelper.checkUserChangeOnResume(this)
    }

    private fun initRecyclerView() {
        adapter = SearchUserAdapter(object : SearchUserAdapter.OnArtistItemListener {
            override fun getLastSearchKeyword() = lastSearchKeyword
            
            override fun onItemClick(item: SearchUser, position: Int) {
                this@SearchUserListFragment.onItemClick(item, position)
            }

            override fun onFollowClick(item: SearchUser, position: Int) {
                this@SearchUserListFragment.onFollowClick(item, position)
            }
        })

        binding.userList.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@SearchUserListFragment.adapter.withLoadStateFooter(
                LoadMoreStateAdapter(true, false)
            )
            itemAnimator = null
        }

        // Scrolls to the first row each time the refresh state changes to NotLoading, so a new
        // result set starts at the top. Emissions that change only the append state are dropped by
        // distinctUntilChangedBy.
        adapter.loadStateFlow
            .distinctUntilChangedBy { it.refresh }
            .filter { it.refresh is LoadState.NotLoading }
            .launchInFragmentBinding { _ ->
                binding.userList.scrollToPosition(0)
            }
    }

    private fun onItemClick(item: SearchUser, position: Int) {
        val componentName = item.name ?: ""
        val id = item.id ?: ""
        // The position is sent 1-based: the row at index 0 is reported as "1". A missing name or
        // id is sent as an empty string.
        searchViewModel.trackContentClick(
            "18",
            componentName,
            id,
            (position + 1).toString()
        )
        item.action?.handleRouter()
    }

    private fun onFollowClick(item: SearchUser, position: Int) {
        // A null relationStatus becomes -1 before it is mapped, so it never counts as followed.
        val status = FollowStatus.fromValue(item.relationStatus.default(-1))
        val isFollowed = status == FollowStatus.Followed ||
                status == FollowStatus.MutualFollow
        val componentName = item.name ?: ""
        val id = item.id ?: ""
        // Tracking runs before the login gate, so the click is recorded even when login is
        // required and the action stops there.
        searchViewModel.trackBtnClick(
            buttonName = if (isFollowed) "取消关注" else "关注",
            contentName = componentName,
            contentId = id
        )
        if (AccountLoginGate.isLoginRequired(context)) return

        // Unfollowing waits for the confirm dialog, while following takes effect at once.
        if (isFollowed) {
            DynaDialogHelper.createConfirmDialog(
                title = "确定不再关注？",
                confirmText = "确认",
                cancelText = "再想想",
                onConfirm = {
                    viewModel.toggleFollow(item, false)
                }
            ).show(childFragmentManager, "onUnFollowTipDialog")
        } else {
            viewModel.toggleFollow(item, true)
        }
    }

    private fun Int.isFollow(): Boolean {
        val status = FollowStatus.fromValue(this)
        return status == FollowStatus.Followed || status == FollowStatus.MutualFollow
    }

    private fun initViewModelParams() {
        viewModel.updateParams { params ->
            params.copy(lastSearchKeyword)
        }
    }

    private fun observePagingData() {
        // Each new PagingData replaces the adapter contents. The current user is then recorded
        // through LoginRefreshHelper, which onResume compares against.
        viewModel.pagingData.observe(viewLifecycleOwner) { pagingData ->
            adapter.submitData(viewLifecycleOwner.lifecycle, pagingData)
            LoginRefreshHelper.markCurrentUserUid(this)
        }

        // When the view is created with a keyword already set, it loads now only if this tab is
        // the selected one in the shared searchViewModel; otherwise it sets needRefresh and waits
        // for doSearch.
        if (!lastSearchKeyword.isNullOrEmpty()) {
            val needRefreshByTab = searchViewModel.currentIndex != tabIndex
            if (!needRefreshByTab) {
                viewModel.loadData()
                hasRequestedForCurrentKeyword = true
                needRefresh = false
            } else {
                needRefresh = true
            }
        }
    }

    private fun observeLoadState() {
        // 观察加载状态，用于显示不同的视图状态
        viewLifecycleScope.launch {
            adapter.loadStateFlow.collectLatest { loadStates ->
                val refreshState = loadStates.refresh
                val appendState = loadStates.append

                // Loading and Error take priority. The empty view needs no rows, a finished
                // refresh and the end of pagination all at once; any other case shows the list.
                when {
                    refreshState is LoadState.Loading -> {
                        showLoadingView()
                    }

                    refreshState is LoadState.Error -> {
                        showErrorView()
                    }

                    (adapter.itemCount == 0 &&
                            refreshState is LoadState.NotLoading &&
                            appendState.endOfPaginationReached) -> {
                        showAllEmptyView()
                    }

                    else -> {
                        showSuccessView()
                    }
                }
            }
        }

        // The toast and the adapter update are switched onto the main thread before they touch the
        // UI.
        viewModel.toggleFollow
            .onEach {
                val isFollowed = it.relationStatus.isFollow()
                withContext(Dispatchers.Main) {
                    DynaToast.show(if (isFollowed) "已关注" else "已取消关注")
                    adapter.notifyUser(it, isFollowed)
                }
            }.launchIn(viewLifecycleOwner.lifecycleScope)

        // Follow changes made elsewhere update the matching row here without showing a toast.
        FollowStatusManager.toggleUserFollow
            .onEach {
                val isFollowed = it.relationStatus.isFollow()
                withContext(Dispatchers.Main) {
                    adapter.notifyUser(it, isFollowed)
                }
            }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun showAllEmptyView() {
        pageStateHost.render(
            PageStates.empty(
                message = "暂未检索到相关内容",
                style = stateStyle(PlaceholderIcon.SEARCH)
            )
        )
    }

    private fun showErrorView() {
        pageStateHost.render(
            PageStates.error(
                message = appCtx.getString(R.string.data_error),
                retry = { viewModel.loadData() },
                style = stateStyle(PlaceholderIcon.HEADPHONE)
            )
        )
    }

    private fun showLoadingView() {
        pageStateHost.render(
            PageStates.loading(
                style = stateStyle()
            )
        )
    }

    private fun showSuccessView() {
        pageStateHost.render(PageState.Content)
    }

    /**
     * Every state is full screen with a 90dp top offset. The icon is optional, and the loading
     * view passes none.
     */
    private fun stateStyle(icon: PlaceholderIcon? = null) = PageStateStyle(
        icon = icon,
        fullScreen = true,
        topOffsetDp = 90
    )
}
