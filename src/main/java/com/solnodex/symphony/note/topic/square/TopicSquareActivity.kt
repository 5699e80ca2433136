/*
 * Hosts a Compose topic screen whose mode comes from a boolean intent extra. start() writes that
 * extra, and the lazy isMyFollow property reads it once. The flag is passed to the view model's
 * setUp and decides whether analytics page and content info are reported or left null.
 * LoginRefreshHelper checks for a user change on resume and is bound during composition. When the
 * user changes, clearAndRefresh triggers viewModel.refresh().
 */
package com.solnodex.symphony.note.topic.square

import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.lifecycleScope
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.R
import com.solnodex.symphony.helper.LoginRefreshHelper
import com.solnodex.symphony.helper.UserChangeHandler
import com.solnodex.symphony.note.topic.square.viewmodel.TopicSquareViewModel
import com.solnodex.symphony.player.minibar.MinibarContainer
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class TopicSquareActivity : Hilt_TopicSquareActivity(), MinibarContainer, UserChangeHandler {

    private val viewModel: TopicSquareViewModel by viewModels()

    /**
     * Lazy, so the intent is read on first access rather than during construction; if the extra is
     * absent, the value is false.
     */
    private val isMyFollow: Boolean by lazy {
        readIsMyFollowExtra(this)
    }

    override fun initData() {
        // No-op. View model initialization is handled by ComposeContent.
    }
    override fun onResume() {
        super.onResume()
        LoginRefreshHelper.checkUserChangeOnResume(this)
    }

    @Composable
    override fun ComposeContent() {
        // Keyed on Unit, so the list is set up once, not again on every recomposition.
        LaunchedEffect(Unit) { viewModel.setUp(isMyFollow) }
        TopicSquareScreen(model = viewModel)
        LoginRefreshHelper.bindToActivity(this)
        // Runs once when this effect enters composition and records the current user's uid, which
        // later user-change checks depend on.
        LaunchedEffect(Unit) {
            LoginRefreshHelper.markCurrentUserUid(this@TopicSquareActivity)
        }
    }

    override val navigationBarColor: Int get() = R.color.white

    override fun clearAndRefresh() {
        DynaLog.d("TopicSquareActivity: 执行清除并刷新 - 用户身份发生变化")
        try {
            // The refresh runs in lifecycleScope, so it is cancelled when the activity is
            // destroyed.
            lifecycleScope.launch {
                viewModel.refresh()
                DynaLog.d("TopicSquareActivity: 清除并刷新完成")
            }
        } catch (e: Exception) {
            DynaLog.e("TopicSquareActivity: 清除并刷新时发生异常", e)
        }
    }

    /**
     * Assignments are ignored. Each read recomputes the value: null in follow mode, otherwise a
     * fresh page info.
     */
    override var analyticsPageInfo: AnalyticsPageInfoProperty?
        set(_) {}
        get() {
            return if (isMyFollow) null else AnalyticsPageInfoProperty(
                "话题广场",
            )
        }

    override val analyticsContentInfo: AnalyticsContentInfoProperty?
        get() {
            return if (isMyFollow) null else AnalyticsContentInfoProperty.default
        }

    companion object {
        private const val KEY_IS_MY_FOLLOW = "isMyFollow"
        private fun readIsMyFollowExtra(activity: TopicSquareActivity): Boolean =
            activity.intent.getBooleanExtra(KEY_IS_MY_FOLLOW, false)

        /**
         * isMyFollow defaults to false, the same fallback readIsMyFollowExtra uses when the extra
         * is missing.
         */
        fun start(context: Context, isMyFollow: Boolean = false) {
            val intent = Intent(context, TopicSquareActivity::class.java)
            intent.putExtra(KEY_IS_MY_FOLLOW, isMyFollow)
            context.startActivity(intent)
        }
    }
}
