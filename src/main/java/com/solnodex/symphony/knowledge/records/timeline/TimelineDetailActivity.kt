/*
 * Hosts the timeline detail screen: start() packs the arguments as JSON plus two slide flags into
 * the intent, initData() decodes them for the view model, and ComposeContent() wires screen
 * callbacks to routing, view-model tracking, want-list toggling and note publishing. The lazily
 * read slide flags drive mirrored window transitions in onStart() and finish().
 */
package com.solnodex.symphony.knowledge.records.timeline

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.symphony.R
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineDetailAnchorEdge
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineDetailArgs
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.startTimelineNotePublish
import com.solnodex.symphony.navigate.NavigateRouterManager
import com.solnodex.symphony.navigate.handleRouter
import com.solnodex.symphony.player.minibar.MinibarContainer
import com.google.gson.Gson
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class TimelineDetailActivity : Hilt_TimelineDetailActivity(), MinibarContainer {

    companion object {
        private const val KEY_ARGS = "timeline_detail_args"
        private const val KEY_ENTER_SLIDE = "timeline_detail_enter_slide"
        private const val KEY_ENTER_FROM_LEFT = "timeline_detail_enter_from_left"
        private const val TIMELINE_DETAIL_PAGE_NAME = "时间轴详情页"

        /**
         * Gson serializes the arguments, and enterFromLeft is derived from them: it is true only
         * when the anchor edge is Earliest. With enterSlide left false, no custom transition is
         * applied in either direction.
         */
        fun start(
            context: Context,
            args: TimelineDetailArgs,
            enterSlide: Boolean = false,
        ) {
            context.startActivity(
                Intent(context, TimelineDetailActivity::class.java)
                    .putExtra(KEY_ARGS, Gson().toJson(args))
                    .putExtra(KEY_ENTER_SLIDE, enterSlide)
                    .putExtra(
                        KEY_ENTER_FROM_LEFT,
                        args.anchorEdge == TimelineDetailAnchorEdge.Earliest
                    )
            )
        }
    }

    private val viewModel: TimelineDetailViewModel by viewModels()

    /**
     * Read lazily because the intent is only available once the activity exists; a missing extra
     * counts as false.
     */
    private val enterSlide: Boolean by lazy { intent.getBooleanExtra(KEY_ENTER_SLIDE, false) }
    private val enterFromLeft: Boolean by lazy {
        intent.getBooleanExtra(KEY_ENTER_FROM_LEFT, false)
    }

    override var analyticsPageInfo: AnalyticsPageInfoProperty? = AnalyticsPageInfoProperty(TIMELINE_DETAIL_PAGE_NAME)
    override val analyticsContentInfo = AnalyticsContentInfoProperty("", "", "")

    @Composable
    override fun ComposeContent() {
        val context = LocalContext.current
        TimelineDetailScreen(
            model = viewModel,
            onClose = ::finish,
            onEventSelect = { model ->
                val action = model.action
                if (!action?.uri.isNullOrBlank()) {
                    model.action.handleRouter()
                } else {
                    model.landingUrl?.let { NavigateRouterManager.navigate(context, it) }
                }
            },
            onEventOpen = viewModel::trackTimelineDetailEventExposure,
            onEventMore = viewModel::trackTimelineDetailEventCardClick,
            onEventDismiss = { model ->
                viewModel.toggleWantList(
                    model.releaseEntityId,
                    model.releaseRecordMarkStatus
                )
            },
            onRelatedClick = { model, item ->
                model.relatedActions[item.id].handleRouter()
            },
            onEventNote = { model, noteId ->
                context.startTimelineNotePublish(model, noteId)
            },
        )
    }

    override fun initData() {
        // Receives null when the extra is missing or its JSON fails to parse.
        viewModel.setup(parseArgs())
    }

    override fun onStart() {
        // Runs before super.onStart() so the entry animation is overridden; a left entry slides
        // this page in from the left and the previous one out to the right.
        if (enterSlide) {
            if (enterFromLeft) {
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
            } else {
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }
        }
        super.onStart()
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish() so it replaces the closing animation, which mirrors the entry:
        // after a left entry, this page slides out to the left while the previous one slides in
        // from the right.
        if (enterSlide) {
            if (enterFromLeft) {
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            } else {
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
            }
        }
    }

    private fun parseArgs(): TimelineDetailArgs? {
        // runCatching turns any Gson exception from malformed JSON into null instead of crashing
        // setup.
        return runCatching {
            Gson().fromJson(intent.getStringExtra(KEY_ARGS), TimelineDetailArgs::class.java)
        }.getOrNull()
    }

    /**
     * Each minibar member forwards explicitly to MinibarContainer's default implementation.
     */
    override fun hideMinibar(activity: Activity) = super<MinibarContainer>.hideMinibar(activity)

    override fun isShowMinibar() = super<MinibarContainer>.isShowMinibar()

    override fun showMinibar(activity: Activity) = super<MinibarContainer>.showMinibar(activity)
}
