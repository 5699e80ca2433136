/*
 * Shows the release rating list as a Compose screen and keeps it in step with outside events. On
 * first composition the fragment binds login refresh handling, records the current user, and
 * subscribes to two flows: the parent Mine screen's scroll-to-top flow and the shared release
 * rating refresh flow. Events from both are forwarded to the view model. clearAndRefresh, the
 * UserChangeHandler hook, resets the view model, reloads it and scrolls to the top, while onResume
 * asks LoginRefreshHelper to check for a user change.
 */
package com.solnodex.symphony.mine.mine.publish.rating

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.viewLifecycleScope
import com.solnodex.symphony.helper.LoginRefreshHelper
import com.solnodex.symphony.helper.ReleaseRatingRefreshHelper
import com.solnodex.symphony.helper.UserChangeHandler
import com.solnodex.symphony.mine.mine.MineFragment
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import splitties.fragmentargs.arg

@AndroidEntryPoint
class ReleaseRatingFragment : Hilt_ReleaseRatingFragment(), UserChangeHandler {
    /**
     * The view model is scoped to this fragment's own store, so it lives as long as the fragment,
     * built with the fragment's default factory and creation extras.
     */
    private val viewModel: ReleaseRatingViewModel by createViewModelLazy(
        ReleaseRatingViewModel::class,
        { viewModelStore },
        { (this as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty },
        { (this as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: defaultViewModelProviderFactory }
    )
    /**
     * Kept in the fragment arguments bundle, so it must be set through getInstance before the
     * fragment is used.
     */
    private var isMineTab by arg<Boolean>()

    @Composable
    override fun ComposeContent() {
        ReleaseRatingScreen(
            model = viewModel,
            modifier=Modifier.padding(bottom = if (isMineTab) 78.dp else 0.dp)
        )
        // Keyed on Unit, so it runs each time this content enters composition, not on every
        // recomposition.
        LaunchedEffect(Unit) {
            doInitData()
        }
    }

    private fun doInitData() {
        // 初始化登录刷新帮助类，绑定到当前Fragment
        LoginRefreshHelper.bindToFragment(this)
        
        // 第一次进入时记录当前用户ID
        viewLifecycleScope.launch {
            LoginRefreshHelper.markCurrentUserUid(this@ReleaseRatingFragment)
        }

        // 订阅滚动事件，当MineFragment的其他TAB的双击事件发生时，滚动到顶部
        // MineFragment的TAB双击后通知无论是哪个tab，滚动最顶部，此tab也同样
        (parentFragment?.parentFragment as? MineFragment)?.let { mineFragment ->
            mineFragment.scrollToTopSharedFlow?.onEach {
                viewModel.scrollToTop()
            }?.let { it.launchInFragment() }
        }

        // 订阅 ReleaseRating 刷新事件
        ReleaseRatingRefreshHelper.refreshSharedFlow.onEach { event ->
            when (event) {
                is ReleaseRatingRefreshHelper.RefreshEvent.FullRefresh -> {
                    DynaLog.d("ReleaseRatingFragment: 收到 Flutter 全部刷新事件，执行刷新并滚动到顶部")
                    // Reload first, then scroll, so the list shows the top of the fresh data.
                    viewModel.refresh()
                    viewModel.scrollToTop()
                }

                is ReleaseRatingRefreshHelper.RefreshEvent.LikeStatusUpdate -> {
                    DynaLog.d("ReleaseRatingFragment: 收到 Flutter 点赞状态更新事件，commentId=${event.commentId}, isLiked=${event.isLiked}, likeCount=${event.likeCount}")
                    // Patches one comment's like state in place, without a full reload.
                    viewModel.updateLikeStatus(event.commentId, event.isLiked, event.likeCount)
                }
            }
        }.launchInFragment()
    }

    override fun initData() {}

    // ==================== UserChangeHandler 接口实现 ====================

    override fun clearAndRefresh() {
        // 用户切换时需要清除缓存并刷新
        DynaLog.d("ReleaseRatingFragment: 执行清除并刷新 - 用户身份发生变化")
        try {
            // Order matters: reset clears the old user's data before refreshAsInitialPresentation
            // loads the new user's data, then the list scrolls to the top.
            viewLifecycleScope.launch {
                // 先重置到初始状态（无论当前状态如何都要重置）
                viewModel.resetToInitialState()
                
                // 使用和初始展示类似的方法刷新数据
                viewModel.refreshAsInitialPresentation()
                
                // 确保滚动到顶部
                viewModel.scrollToTop()
                
                DynaLog.d("ReleaseRatingFragment: 清除并刷新完成")
            }
        } catch (e: Exception) {
            DynaLog.e("ReleaseRatingFragment: 清除并刷新时发生异常", e)
        }
    }

    override fun onResume() {
        super.onResume()
        // 检查用户身份是否已变化
        LoginRefreshHelper.checkUserChangeOnResume(this)
    }

    companion object {
        /**
         * Creates the fragment and stores isMineTab in its arguments.
         */
        fun getInstance(isMineTab: Boolean): ReleaseRatingFragment {
            return ReleaseRatingFragment().apply {
                this.isMineTab = isMineTab
            }
        }
    }
}
