/*
 * Opens a ranking collection screen for an entity id and content type, reading its settings from
 * intent extras. The companion's start builds the intent, and lazy properties parse the extras on
 * first use. The compose content hands the parsed values to the view model once, then asks it to
 * load the overview. Analytics page and content info are computed from the view model on each
 * read, keyed by the content type.
 */
package com.solnodex.symphony.knowledge.records.rank

import android.content.Context
import android.content.Intent

import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.common.ui.R
import com.solnodex.symphony.player.minibar.MinibarContainer

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class RecordsRankCollectionActivity : Hilt_RecordsRankCollectionActivity(), MinibarContainer {
    private val viewModel: RecordsRankCollectionViewModel by viewModels()

    override val navigationBarColor: Int
        get() = R.color.dyna_surface_bg

    companion object {
        const val AGGR_TYPE = "120"
        const val AWARD_TYPE = "121"
        const val RANK_TYPE = "119"

        private const val KEY_IDS = "ids"
        private const val KEY_TARGET_ID = "id"
        private const val KEY_SHOW_RANK = "showRank"
        private const val KEY_CONTENT_TYPE = "contentType"

        /**
         * The content type is stored as a string, so start(context, id, 120) stores "120", and
         * later isAggrTop becomes true.
         */
        fun start(context: Context, entityId: String, contentType: Int = 0) {
            val intent = Intent(context, RecordsRankCollectionActivity::class.java)
            intent.putExtra(KEY_IDS, entityId)
            intent.putExtra(KEY_CONTENT_TYPE, contentType.toString())
            context.startActivity(intent)
        }

        private fun getIdsExtra(activity: RecordsRankCollectionActivity): String {
            return activity.intent.getStringExtra(KEY_IDS) ?: ""
        }

        private fun getTargetIdExtra(activity: RecordsRankCollectionActivity): String {
            return activity.intent.getStringExtra(KEY_TARGET_ID) ?: ""
        }

        // showRank is accepted either as a numeric string extra or as an int extra
        private fun getShowRankExtra(activity: RecordsRankCollectionActivity): Int {
            // If the string extra is missing or not numeric, the int extra is used instead, and 0
            // is the result when neither is set.
            return activity.intent.getStringExtra(KEY_SHOW_RANK)?.toIntOrNull()
                ?: activity.intent.getIntExtra(KEY_SHOW_RANK, 0)
        }

        private fun getContentTypeExtra(activity: RecordsRankCollectionActivity): String? {
            return activity.intent.getStringExtra(KEY_CONTENT_TYPE)
        }

        private fun isAggrOrAwardType(activity: RecordsRankCollectionActivity): Boolean {
            val contentType = activity.contentType
            return contentType == AGGR_TYPE || contentType == AWARD_TYPE
        }
    }

    /**
     * Each extra is read from the intent only on first access, which happens inside composition; a
     * missing ids or target id becomes an empty string.
     */
    private val ids by lazy { getIdsExtra(this) }
    private val targetId by lazy { getTargetIdExtra(this) }
    private val showRank by lazy { getShowRankExtra(this) }
    private val contentType by lazy { getContentTypeExtra(this) }
    private val isAggrTop by lazy { isAggrOrAwardType(this) }

    override fun initData() { }

    @Composable
    override fun ComposeContent() {
        LaunchedEffect(Unit) {
            // setup is called before loadOverview, so the overview request comes after the ids and
            // flags are passed in. The Unit key limits this to one run per entry into composition,
            // and only a showRank of exactly 1 passes true.
            viewModel.setup(ids, targetId, contentType, isAggrTop, showRank == 1)
            viewModel.loadOverview()
        }

        RecordsRankCollectionScreen(viewModel)
    }

    override val analyticsContentInfo: AnalyticsContentInfoProperty
        get() = viewModel.getAnalyticsContentInfoProperty(contentType)

    override var analyticsPageInfo: AnalyticsPageInfoProperty?
        get() = viewModel.getAnalyticsPageInfoProperty(contentType)
        set(value) { }
}
