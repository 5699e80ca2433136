/*
 * Shows a user's published-record box as a Compose screen backed by MinePublishRecordBoxViewModel
 * and keeps it in step with the signed-in user. The uid and the two flags are passed to setupData
 * once the composable content first runs. LoginRefreshHelper marks the current user after setup
 * and after each Success state, and checks for a user change on every resume. clearAndRefresh, the
 * UserChangeHandler hook, resets the view model and loads it again.
 */
package com.solnodex.symphony.mine.mine.publish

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
import com.solnodex.symphony.mine.mine.publish.viewmodel.MinePublishRecordBoxViewModel
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import splitties.fragmentargs.arg

class MinePublishRecordBoxFragment: Hilt_MinePublishRecordBoxFragment(), UserChangeHandler {

    companion object {
        /**
         * The values are set right after construction through the arg delegates, so they are kept
         * with the fragment's arguments.
         */
        fun getInstance(uid: String, isMineTab: Boolean, isOwner: Boolean): MinePublishRecordBoxFragment {
            return MinePublishRecordBoxFragment().also {
                it.uid = uid
                it.isMineTab = isMineTab
                it.isOwner = isOwner
            }
        }
    }

    private var uid: String by arg()
    private var isMineTab: Boolean by arg()
    private var isOwner: Boolean by arg()

    private val viewModel: MinePublishRecordBoxViewModel by viewModels<MinePublishRecordBoxViewModel>()

    private fun doInitData() {
        LoginRefreshHelper.bindToFragment(this)
        viewLifecycleScope.launch {
            viewModel.setupData(uid, isMineTab, isOwner)
            LoginRefreshHelper.markCurrentUserUid(this@MinePublishRecordBoxFragment)
        }
        // collect suspends while the flow is active, so it runs in its own coroutine rather than
        // after setupData.
        viewLifecycleScope.launch {
            viewModel.uiState.collect {
                if (it is MinePublishRecordBoxViewModel.UiState.Success) {
                    LoginRefreshHelper.markCurrentUserUid(this@MinePublishRecordBoxFragment)
                }
            }
        }
        // MineFragment is only found when it is the grandparent; otherwise the safe casts skip the
        // scroll-to-top link.
        val mineFragment = parentFragment?.parentFragment as? MineFragment
        mineFragment?.scrollToTopSharedFlow?.let {
            it.onEach {
                    viewModel.scrollToTop()
                }.launchInFragment()
        }
    }

    /**
     * Left empty because data setup starts from ComposeContent instead.
     */
    override fun initData() {

    }

    @Composable
    override fun ComposeContent() {
        MinePublishRecordBoxScreen(viewModel)
        // Keyed on Unit, so it runs when the content enters composition, not on every
        // recomposition.
        LaunchedEffect(Unit) {
            doInitData()
        }
    }

    /**
     * The page name depends on isOwner, and assigned values are ignored.
     */
    override var analyticsPageInfo: AnalyticsPageInfoProperty?
        get() = AnalyticsPageInfoProperty(if (isOwner) "我的" else "用户主页")
        set(value) {}

    override val analyticsContentInfo: AnalyticsContentInfoProperty
        get() = AnalyticsContentInfoProperty.default

    override fun onResume() {
        super.onResume()
        LoginRefreshHelper.checkUserChangeOnResume(this)
        viewModel.doMineBoxRefresh()
    }

    override fun clearAndRefresh() {
        DynaLog.d("CrateDiggingTabFragment: 执行清除并刷新 - 用户身份发生变化")
        try {
            // Resetting before setupData in the same coroutine makes the reload start from the
            // initial state.
            viewLifecycleScope.launch {
                viewModel.resetToInitialState()
                viewModel.setupData(uid, isMineTab, isOwner)
                DynaLog.d("CrateDiggingTabFragment: 清除并刷新完成")
            }
        } catch (e: Exception) {
            DynaLog.e("CrateDiggingTabFragment: 清除并刷新时发生异常", e)
        }
    }

}
