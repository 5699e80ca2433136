/*
 * Shows a topic's detail screen in Compose and lets a logged-in user open note publishing from it.
 * initData passes the topic id from the launching intent's "id" extra to the view model and starts
 * collecting its want-guide events. The publish button records a click, checks login, records the
 * current tab and launches publishing for a result. When publishing returns RESULT_OK with data,
 * the returned topic and note ids go back to the view model.
 */
package com.solnodex.symphony.note.topic

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.lifecycle.lifecycleScope
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsClickType
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.component.account.api.AccountLoginGate
import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.note.publish.NotePublishActivity
import com.solnodex.symphony.note.topic.ui.TopicDetailScreen
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * 话题详情页面 Activity
 */
@AndroidEntryPoint
class TopicDetailActivity : Hilt_TopicDetailActivity() {

    private val viewModel: TopicDetailViewModel by viewModels()

    /**
     * Read once, on first access. It is null when the intent has no "id" extra, and that null is
     * passed to the view model unchanged.
     */
    private val mTopicId: String? by lazy {
        getTopicIdFromIntent()
    }

    /**
     * Registered as a field initializer so that it exists before the activity starts, because the
     * Activity Result API requires registration before the STARTED state.
     */
    private val publishNoteLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> handlePublishActivityResult(result) }

    override var analyticsPageInfo: AnalyticsPageInfoProperty? = AnalyticsPageInfoProperty("话题详情页")

    override val analyticsContentInfo: AnalyticsContentInfoProperty = AnalyticsContentInfoProperty.default

    @Composable
    override fun ComposeContent() {
        // The click is tracked before the login check, so it is counted even when login is
        // required and nothing opens. recordPublishSourceTab is called just before launch, and
        // only when no login is required.
        TopicDetailScreen(
            model = viewModel,
            onTopicPublishClick = { topicId, topicName, topicDesc ->
                // 记录点击"参与话题"事件
                trackClickAction(
                    AnalyticsCardInfoProperty.default,
                    AnalyticsContentInfoProperty.default,
                    AnalyticsClickType.ButtonClick,
                    "参与话题"
                )
                
                // 需要登录时不继续
                if (!AccountLoginGate.isLoginRequired(this)) {
                    // 记录发表来源 Tab
                    viewModel.recordPublishSourceTab()

                    // 已登录，打开发表笔记页面
                    publishNoteLauncher.launch(
                        NotePublishActivity.createIntent(
                            this,
                            topicId = topicId,
                            topicTitle = topicName,
                            from = "topicDetail",
                            topicTitlePrefix = topicDesc,
                        )
                    )
                }
            }
        )
    }

    override fun initData() {
        // 初始化数据
        viewModel.initializeData(mTopicId)
        
        // 收集添加想要引导事件
        lifecycleScope.launch {
            // The collection runs in lifecycleScope, so it stops when the activity is destroyed.
            viewModel.showAddWantGuid.collect(TopicDetailWantGuidCollector(this@TopicDetailActivity))
        }
    }

    /**
     * 从 Intent 中获取 topicId
     */
    private fun getTopicIdFromIntent(): String? {
        return intent.getStringExtra("id")
    }

    /**
     * 处理发布页面返回结果
     */
    private fun handlePublishActivityResult(activityResult: ActivityResult) {
        // Cancelled or failed returns, and OK results without data, are ignored. Either extra may
        // be null and is passed on as it is.
        if (activityResult.resultCode == RESULT_OK) {
            activityResult.data?.let { intent ->
                val topicId = intent.getStringExtra("topicId")
                val noteId = intent.getStringExtra("noteId")
                
                // 通知 ViewModel 处理发布结果
                viewModel.handlePublishResult(topicId, noteId)
                DynaLog.d("TopicDetailActivity", "publishNoteLauncher topicId: $topicId, noteId: $noteId")
            }
        }
    }
}
