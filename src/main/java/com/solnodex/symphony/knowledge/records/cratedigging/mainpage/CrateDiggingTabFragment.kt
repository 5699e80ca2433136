/*
 * Shows a tab page as a Compose screen driven by CrateDiggingTabViewModel and loads data for the
 * Page given to getInstance. initData starts the first load, then collects three flows: page
 * refresh broadcasts filtered by pageId, UI state that marks the current user after a successful
 * load, and guide popup events. LoginRefreshHelper binds this fragment as a UserChangeHandler and
 * re-checks identity on resume; clearAndRefresh resets state, scrolls to top and reloads the same
 * page. The guide popup is dismissed when the view is destroyed.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import androidx.compose.runtime.Composable
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.viewLifecycleScope
import com.solnodex.symphony.MainFragmentNavigateViewModel
import com.solnodex.symphony.MainTabRefreshHelper
import com.solnodex.symphony.common.data.solnodex.bean.items.card.Page
import com.solnodex.symphony.helper.LoginRefreshHelper
import com.solnodex.symphony.helper.UserChangeHandler
import com.solnodex.symphony.pagecontainer.MainPageContainerFragment
import com.solnodex.symphony.pagecontainer.MainPageContainerNavigatorViewModel
import com.solnodex.symphony.widget.RecordAddWantGuidManager
import kotlinx.coroutines.launch
import splitties.fragmentargs.arg

class CrateDiggingTabFragment : Hilt_CrateDiggingTabFragment(), UserChangeHandler {

    companion object {
        /**
         * page is stored through the arg delegate in the fragment arguments, so it is still there
         * when the fragment is recreated.
         */
        fun getInstance(page: Page) = CrateDiggingTabFragment().apply {
            this.page = page
        }

        /**
         * 向上查找父容器的ViewModel
         */
        private fun findNavigatorViewModel(fragment: CrateDiggingTabFragment): MainPageContainerNavigatorViewModel? {
            // 以父容器作为 ViewModel 的持有者；父容器不是 MainPageContainerFragment 时返回 null
            val parent = fragment.parentFragment
            if (parent is MainPageContainerFragment) {
                // Scoping to the parent fragment returns the same instance the container holds,
                // not a new one for this tab.
                return fragment.viewModels<MainPageContainerNavigatorViewModel>(
                    ownerProducer = { fragment.requireParentFragment() }
                ).value
            }
            return null
        }
    }

    private var page: Page by arg()
    private val viewModel by viewModels<CrateDiggingTabViewModel>()
    private val mainFragmentNavigateViewModel by activityViewModels<MainFragmentNavigateViewModel>()
    /**
     * Resolved on first read from ComposeContent, when parentFragment is set; lazy keeps the
     * result, null included, for the fragment's lifetime.
     */
    private val navigatorViewModel: MainPageContainerNavigatorViewModel? by lazy {
        findNavigatorViewModel(this)
    }

    @Composable
    override fun ComposeContent() {
        CrateDiggingTabScreen(
            viewModel = viewModel,
            provideTabBarHeightPx = navigatorViewModel?.titleContainerHeight,
            homepageArrivedFlow = mainFragmentNavigateViewModel.homeTabArrivedFlow
        )
    }

    /**
     * Picks the UserChangeHandler implementation where more than one inherited cacheId exists.
     */
    override fun cacheId(): Int = super<UserChangeHandler>.cacheId()

    override fun clearAndRefresh() {
        DynaLog.d("CrateDiggingTabFragment: 执行清除并刷新 - 用户身份发生变化")
        try {
            // The three steps run in order in one coroutine, so the reload starts only after the
            // reset.
            viewLifecycleScope.launch {
                // 首先重置ViewModel状态到初始状态
                viewModel.resetToInitialState()
                // 滚动到顶部
                viewModel.triggerScrollToTop()
                // 然后重新设置数据
                viewModel.setupData(page)
                DynaLog.d("CrateDiggingTabFragment: 清除并刷新完成")
            }
        } catch (e: Exception) {
            DynaLog.e("CrateDiggingTabFragment: 清除并刷新时发生异常", e)
        }
    }
    
    override val analyticsContentInfo: AnalyticsContentInfoProperty
        get() = AnalyticsContentInfoProperty.default

    override var analyticsPageInfo: AnalyticsPageInfoProperty?
        get() = AnalyticsPageInfoProperty("一级页${page.pageId}")
        set(_) {}

    override fun initData() {
        // 绑定用户身份变化处理器
        LoginRefreshHelper.bindToFragment(this)
        
        // 初始化数据
        viewLifecycleScope.launch {
            // The user is marked only after setupData returns.
            viewModel.setupData(page)
            // Update current user UID after initial data setup
            LoginRefreshHelper.markCurrentUserUid(this@CrateDiggingTabFragment)
        }
        
        viewLifecycleScope.launch {
            MainTabRefreshHelper.refreshPageShareFlow.collect { pageId ->
                if (page.pageId == pageId) {
                    viewModel.triggerUiRefresh()
                }
            }
        }
        
        // Monitor UI state changes to handle user identity refresh
        viewLifecycleScope.launch {
            // Every Success emission marks the user again, including those after refreshes.
            viewModel.uiState.collect { uiState ->
                when (uiState) {
                    is CrateDiggingTabViewModel.UiState.Success -> {
                        // Update current user UID after successful data load
                        LoginRefreshHelper.markCurrentUserUid(this@CrateDiggingTabFragment)
                    }
                    else -> {}
                }
            }
        }

        // 监听一次性的引导弹窗事件
        viewLifecycleScope.launch {
            viewModel.showAddWantGuid.collect { event ->
                if (!event.isShow) return@collect
                // An event that arrives while the fragment is not added or resumed is dropped, not
                // replayed.
                if (!isAdded || !isResumed) return@collect
                RecordAddWantGuidManager.getInstance().show(
                    requireView(),
                    0,
                    98,
                    event
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // 防泄漏：关闭可能存在的弹窗
        RecordAddWantGuidManager.getInstance().dismissPopupWindow()
    }

    // Ensure our identity handler re-checks upon coming back to this tab
    override fun onResume() {
        super.onResume()
        // Runs after super.onResume so a user change made while this tab was away is checked when
        // it comes back.
        LoginRefreshHelper.checkUserChangeOnResume(this)
    }
}
