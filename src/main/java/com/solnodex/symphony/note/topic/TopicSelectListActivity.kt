/*
 * Hosts the topic selection screen and ends when the user picks a topic. The chosen `topicData` is
 * returned to the caller in a RESULT_OK Intent under "selected_topic", and then a content click
 * with the topic's title and id is sent to analytics. The view model is created through Hilt-aware
 * `viewModels()` and handed straight to the screen.
 */
package com.solnodex.symphony.note.topic

import android.content.Intent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsClickType
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.symphony.note.topic.ui.TopicSelectListScreen
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class TopicSelectListActivity : Hilt_TopicSelectListActivity() {

    private val viewModel: TopicSelectListViewModel by viewModels()
    override var analyticsPageInfo: AnalyticsPageInfoProperty? = AnalyticsPageInfoProperty(
        pageName = "选择话题list页",
    )
    override val analyticsContentInfo: AnalyticsContentInfoProperty? = AnalyticsContentInfoProperty.default

    override fun initData() {
    }

    @Composable
    override fun ComposeContent() {
        TopicSelectListScreen(
            viewModel
        ) { topicData ->
            val intent = Intent().apply {
                putExtra("selected_topic", topicData)
            }
            // The result is set before `finish()` so it is delivered when the activity closes.
            setResult(RESULT_OK, intent)
            finish()
            // `finish()` only schedules closing, so this tracking call still runs after it.
            trackClickAction(
                cardInfo = AnalyticsCardInfoProperty.default,
                contentInfo = AnalyticsContentInfoProperty(
                    contentName = topicData.topicTitle,
                    contentId = topicData.topicId,
                    contentType = "124" // 话题
                ),
                clickType = AnalyticsClickType.ContentClick
            )
        }
    }
}
