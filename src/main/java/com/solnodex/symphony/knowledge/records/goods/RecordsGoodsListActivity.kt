/*
 * Reads a release id from the launch intent, passes it to the view model to load data, and keeps
 * the title from the view model's release detail. The Compose screen gets a callback for each
 * tapped product: it opens the product's action uri through the router and logs a content click
 * tagged with the release id. Page analytics report the stored id and title, and teardown also
 * shuts down the Alibc trade SDK.
 */
package com.solnodex.symphony.knowledge.records.goods

import android.app.Activity
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.lifecycleScope
import com.alibaba.baichuan.android.trade.AlibcTradeSDK
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsClickType
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.symphony.navigate.NavigateRouterManager
import com.solnodex.symphony.player.minibar.MinibarContainer
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class RecordsGoodsListActivity : Hilt_RecordsGoodsListActivity(), MinibarContainer {
    private val viewModel: RecordsGoodsListViewModel by viewModels()

    var contentType: String? = null
    var entityId: String? = null
    /**
     * Filled only by the release detail collector in initData, so it stays null until a non-null
     * detail arrives.
     */
    var entityName: String? = null

    override var analyticsPageInfo: AnalyticsPageInfoProperty? = AnalyticsPageInfoProperty("\u8054\u76df\u5546\u54c1list\u9875")

    override fun initData() {
        entityId = intent.getStringExtra("id")
        contentType = intent.getStringExtra("contentType")
        viewModel.initializeData(entityId)
        // Runs in lifecycleScope, so collection lasts until the activity is destroyed; null
        // emissions leave the last known title in place.
        lifecycleScope.launch {
            viewModel.releaseDetail.collect {
                if (it != null) {
                    entityName = it.title
                }
            }
        }
    }

    @Composable
    override fun ComposeContent() {
        RecordsGoodsListScreen(
            model = viewModel,
            function = { product ->
                val detailUrl = product?.action?.uri ?: ""
                NavigateRouterManager.navigate(this@RecordsGoodsListActivity, detailUrl)

                trackClickAction(
                    AnalyticsCardInfoProperty.default,
                    AnalyticsContentInfoProperty(
                        product?.title,
                        product?.productId,
                        "117",
                    ),
                    AnalyticsClickType.ContentClick,
                    extraProperty = mapOf("release_id" to entityId.orEmpty()),
                )
            },
            modifier = Modifier
        )
    }

    override fun onDestroy() {
        super<Hilt_RecordsGoodsListActivity>.onDestroy()
        // Runs after the superclass teardown has finished.
        AlibcTradeSDK.destory()
    }

    /**
     * Built on each read, so the content name is empty until the release detail supplies a title.
     */
    override val analyticsContentInfo: AnalyticsContentInfoProperty get() {
        return AnalyticsContentInfoProperty(
            contentName = entityName ?: "",
            contentId = entityId,
            contentType = "24"
        )
    }


    //是否跟踪页面 leave
    override var trackPageLeave: Boolean = true
}
