/*
 * Shows the uploaded-record history screen in Compose, backed by a view model that is loaded when
 * the content first enters composition. On resume, LoginRefreshHelper checks whether the account
 * has changed. As a UserChangeHandler, clearAndRefresh resets the view model and reloads it in the
 * lifecycle scope. On destroy, BoxPublishEditHelper.clear() is called.
 */
package com.solnodex.symphony.record

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.lifecycleScope
import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.common.R
import com.solnodex.symphony.helper.LoginRefreshHelper
import com.solnodex.symphony.helper.UserChangeHandler
import com.solnodex.symphony.knowledge.records.cratedigging.publish.helper.BoxPublishEditHelper
import com.solnodex.symphony.player.minibar.MinibarContainer
import com.solnodex.symphony.record.viewmodel.RecordUploadedHistoryViewModel
import kotlinx.coroutines.launch

class RecordUploadedHistoryActivity : Hilt_RecordUploadedHistoryActivity(), MinibarContainer,
    UserChangeHandler {
    companion object {
        fun start(context: Context) {
            val intent = Intent(context, RecordUploadedHistoryActivity::class.java)
            context.startActivity(intent)
        }
    }

    private val viewModel: RecordUploadedHistoryViewModel by viewModels()

    @Composable
    override fun ComposeContent() {
        // 返回键
        onBackPressedDispatcher.addCallback(this) {
            onBackClick()
        }
        // 绑定Helper
        LoginRefreshHelper.bindToActivity(this)
        // The Unit key runs this block once per entry into composition, not on recomposition; data
        // setup finishes before the current UID is marked.
        LaunchedEffect(Unit) {
            viewModel.setupData()
            // 标记当前用户 UID
            LoginRefreshHelper.markCurrentUserUid(this@RecordUploadedHistoryActivity)
        }

        RecordUploadedHistoryScreen(viewModel)
    }

    override fun initData() {
    }

    fun onBackClick() {
        finish()
    }

    /**
     * Resolved as a color resource ID from the common module.
     */
    override val navigationBarColor: Int get() = R.color.design_color_bg

    override fun clearAndRefresh() {
        DynaLog.d("CrateDiggingTabFragment: 执行清除并刷新 - 用户身份发生变化")
        try {
            lifecycleScope.launch {
                // Resetting first makes the reload start from the initial state, so no data from
                // the previous user is kept.
                viewModel.resetToInitialState()
                viewModel.setupData()
                DynaLog.d("CrateDiggingTabFragment: 清除并刷新完成")
            }
        } catch (e: Exception) {
            DynaLog.e("CrateDiggingTabFragment: 清除并刷新时发生异常", e)
        }
    }

    override fun onResume() {
        // The super call is qualified to target the Hilt base class explicitly.
        super<Hilt_RecordUploadedHistoryActivity>.onResume()
        // 检测账号变化
        LoginRefreshHelper.checkUserChangeOnResume(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        BoxPublishEditHelper.clear()
    }
}
