/*
 * Hosts the liked-record box screen in Compose for the user given by uid, with its three settings
 * kept as fragment arguments. Loading starts from a LaunchedEffect in ComposeContent rather than
 * from initData. That load binds the login helper, starts the view model's setup, collects its UI
 * state through UiStateCollector and forwards scroll-to-top events from an enclosing MineFragment.
 * Each resume checks for a user change and refreshes the box, and clearAndRefresh resets and
 * reloads the view model when the user identity changes.
 */
package com.solnodex.symphony.mine.mine.liked

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.fragment.app.viewModels
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.viewLifecycleScope
import com.solnodex.symphony.helper.LoginRefreshHelper
import com.solnodex.symphony.helper.UserChangeHandler
import com.solnodex.symphony.mine.mine.MineFragment
import com.solnodex.symphony.mine.mine.liked.viewmodel.MineLikedRecordBoxViewModel
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import splitties.fragmentargs.arg

class MineLikedRecordBoxFragment : Hilt_MineLikedRecordBoxFragment(), UserChangeHandler {

    /**
     * Backed by the fragment's arguments bundle, so these values persist when the fragment is
     * recreated.
     */
    private var uid: String by arg()
    private var isMineTab: Boolean by arg()
    private var isOwner: Boolean by arg()

    companion object {
        // This is the only path shown that sets the three arguments.
        fun getInstance(uid: String,isMineTab: Boolean,isOwner: Boolean): MineLikedRecordBoxFragment {
            val fragment = MineLikedRecordBoxFragment()
            fragment.uid=uid
            fragment.isMineTab=isMineTab
            fragment.isOwner=isOwner
            return fragment
        }
    }

    private val viewModel: MineLikedRecordBoxViewModel by viewModels()

    override val analyticsContentInfo: AnalyticsContentInfoProperty =
        AnalyticsContentInfoProperty.default

    /**
     * The page name is rebuilt from isOwner on every read, and the empty setter discards any
     * assignment.
     */
    override var analyticsPageInfo: AnalyticsPageInfoProperty?
        get() = AnalyticsPageInfoProperty(pageName = if (isOwner) "我的" else "用户主页")
        set(value) {}

    /**
     * Two separate coroutines let state collection start without waiting for setupData.
     * markCurrentUserUid runs only after setupData returns.
     */
    private fun doInitData() {
        LoginRefreshHelper.bindToFragment(this)
        viewLifecycleScope.launch {

            viewModel.setupData(uid, isMineTab, isOwner)
            LoginRefreshHelper.markCurrentUserUid(this@MineLikedRecordBoxFragment)
        }
        viewLifecycleScope.launch {
            viewModel.uiState.collect(UiStateCollector(this@MineLikedRecordBoxFragment))
        }
        //监听 MineFragment 的回到顶部事件
        (parentFragment?.parentFragment as? MineFragment)?.scrollToTopSharedFlow?.onEach {
            viewModel.scrollToTop()
        }?.launchInFragment()

    }

    /**
     * Left empty because loading is started from ComposeContent.
     */
    override fun initData() {
    }

    @Composable
    override fun ComposeContent() {
        MineLikedRecordBoxScreen(viewModel)
        // The Unit key runs doInitData once while this composition stays active.
        LaunchedEffect(Unit) {
            doInitData()
        }
    }

    override fun onResume() {
        super.onResume()
        // The user-change check runs before the box refresh.
        LoginRefreshHelper.checkUserChangeOnResume(this)
        viewModel.doMineBoxRefresh()
    }

    // 清除数据并刷新
    override fun clearAndRefresh() {
        DynaLog.d("CrateDiggingTabFragment: 执行清除并刷新 - 用户身份发生变化")
        try {
            viewLifecycleScope.launch {
                // 清除当前数据并重新加载
                viewModel.resetToInitialState()
                viewModel.setupData(uid, isMineTab, isOwner)
                DynaLog.d("CrateDiggingTabFragment: 清除并刷新完成")
            }
        } catch (e: Exception) {
            DynaLog.e("CrateDiggingTabFragment: 清除并刷新时发生异常", e)
        }

    }


}
