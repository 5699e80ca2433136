/*
 * Shows a column-style post list inside the Mine page through PostCategoryTabScreen, backed by a
 * fragment-scoped PostCategoryTabViewModel. Setup runs once the Compose content starts, not from
 * initData. It binds the fragment to LoginRefreshHelper, records the current user UID and forwards
 * the Mine page's scroll-to-top events to the view model. For the like source, each resume checks
 * whether the user changed and then refreshes the list. clearAndRefresh is the UserChangeHandler
 * hook that resets and reloads everything.
 */
package com.solnodex.symphony.mine.mine.liked

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.fragment.app.viewModels
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.viewLifecycleScope
import com.solnodex.symphony.common.data.solnodex.bean.post.PostLabel
import com.solnodex.symphony.helper.LoginRefreshHelper
import com.solnodex.symphony.helper.UserChangeHandler
import com.solnodex.symphony.mine.mine.MineFragment
import com.solnodex.symphony.post.category.PostCategoryTabScreen
import com.solnodex.symphony.post.category.PostCategoryTabViewModel
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import splitties.fragmentargs.arg

/**
 * Implements UserChangeHandler; cacheId and clearAndRefresh below are its hooks.
 */
class MinePostCategoryFragment : Hilt_MinePostCategoryFragment(), UserChangeHandler {

    // 通过arguments传递的参数
    private var uid: String by arg()
    /**
     * These delegates keep their values in the fragment arguments, so they survive fragment
     * recreation; only source is read in this class.
     */
    private var isMineTab: Boolean by arg()
    private var enableRefresh: Boolean by arg()
    private var source: String by arg()

    /**
     * Scoped to this fragment, so each tab instance gets its own list state.
     */
    private val viewModel: PostCategoryTabViewModel by viewModels()

    companion object {

        fun getInstance(
            uid: String,
            isMineTab: Boolean,
            enableRefresh: Boolean = false,
            source: String,
        ): MinePostCategoryFragment {
            // Assignments inside apply write into the arguments bundle before the fragment is
            // attached.
            return MinePostCategoryFragment().apply {
                this.uid = uid
                this.isMineTab = isMineTab
                this.enableRefresh = enableRefresh
                this.source = source
            }
        }
    }

    private fun doInitData() {
        // 绑定用户状态变化监听
        LoginRefreshHelper.bindToFragment(this)

        // 记录当前用户UID
        viewLifecycleScope.launch {
            LoginRefreshHelper.markCurrentUserUid(this@MinePostCategoryFragment)
        }
        // 监听 Mine 页置顶事件
        val minePager = parentFragment?.parentFragment as? MineFragment
        // The MineFragment is looked up two levels up the parent chain; at any other nesting depth
        // the cast yields null and no scroll-to-top subscription is made.
        minePager?.scrollToTopSharedFlow?.onEach { viewModel.scrollToTop() }?.let { flow ->
            flow.launchInFragment()
        }
    }

    @Composable
    override fun ComposeContent() {
        // The label id "-1" matches the id that clearAndRefresh passes to setupData, so both load
        // the same column.
        PostCategoryTabScreen(
            label = PostLabel("-1", "专栏"),
            source = source,
            pageSize = 20,
            tabViewModel = viewModel,
        )
        // Called once when the content enters composition rather than from initData, which stays
        // empty; listener binding, UID marking and the scroll-to-top subscription all start here.
        LaunchedEffect(Unit) {
            doInitData()
        }
    }

    override fun onResume() {
        super.onResume()
        // 刷新喜欢的内容列表
        if (source == PostCategoryTabViewModel.SOURCE_LIKE) {
            // 检查用户身份是否发生变化
            LoginRefreshHelper.checkUserChangeOnResume(this)
            // Runs after the user check, so resuming the like tab always refreshes; other sources
            // never refresh on resume.
            viewModel.doMinePostRefresh()
        }
    }

    // =============== 实现用户变化处理接口 ===============

    override fun cacheId(): Int {
        // The qualified super call selects the UserChangeHandler default implementation.
        return super<UserChangeHandler>.cacheId()
    }

    override fun clearAndRefresh() {
        DynaLog.d("MineLikedPostCategoryFragment: 执行清除并刷新 - 用户身份发生变化")
        try {
            // The order matters: the reset comes before setupData so the reload starts from an
            // empty state, and scrollToTop runs last so the view lands on the new first item.
            viewLifecycleScope.launch {
                // 重置ViewModel到初始状态
                viewModel.resetToInitialState()

                // 重新加载专栏内容
                viewModel.setupData("-1", source, true)

                // 滚动到顶部
                viewModel.scrollToTop()

                DynaLog.d("MineLikedPostCategoryFragment: 清除并刷新完成")
            }
        } catch (e: Exception) {
            DynaLog.e("MineLikedPostCategoryFragment: 清除并刷新时发生异常", e)
        }
    }

    override fun initData() {
    }

    /**
     * The getter builds a fresh value on each access, and the setter discards writes, so the page
     * name is always "我的".
     */
    override var analyticsPageInfo: AnalyticsPageInfoProperty?
        get() = AnalyticsPageInfoProperty("我的")
        set(value) {}

    override val analyticsContentInfo: AnalyticsContentInfoProperty?
        get() = AnalyticsContentInfoProperty.default
}
