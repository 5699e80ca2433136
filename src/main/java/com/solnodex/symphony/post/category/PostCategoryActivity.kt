package com.solnodex.symphony.post.category

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.common.ui.R
import com.solnodex.symphony.player.minibar.MinibarContainer
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PostCategoryActivity : BaseMistletoeActivity(), MinibarContainer {

    companion object {
        fun start(context: Context) {
            val starter = Intent(context, PostCategoryActivity::class.java)
            context.startActivity(starter)
        }
    }

    private val viewModel: PostCategoryViewModel by viewModels()

    override var analyticsPageInfo: AnalyticsPageInfoProperty =
        AnalyticsPageInfoProperty("专栏聚合详情页")

    /**
     * The page as a whole is not tied to a single piece of content, so the default content info is
     * reported.
     */
    override val analyticsContentInfo: AnalyticsContentInfoProperty
        get() = AnalyticsContentInfoProperty.default

    override val navigationBarColor: Int
        get() = R.color.dyna_surface_bg

    /**
     * Labels are requested once the screen starts, and the pager tabs are built from them.
     */
    override fun initData() {
        viewModel.loadLabels()
    }

    @Composable
    override fun ComposeContent() {
        PostCategoryScreen(viewModel = viewModel)
    }

    /**
     * Minibar visibility and show/hide use MinibarContainer's implementations, chosen explicitly
     * with super<MinibarContainer>.
     */
    override fun isShowMinibar() = super<MinibarContainer>.isShowMinibar()

    override fun showMinibar(activity: Activity) {
        super<MinibarContainer>.showMinibar(activity)
    }

    override fun hideMinibar(activity: Activity) {
        super<MinibarContainer>.hideMinibar(activity)
    }
}
