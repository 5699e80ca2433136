/*
 * Shows a video's detail page: a player at the top, then the title, creator, publish time,
 * description, related artists and related videos. Callers open it through start, which puts the
 * id, cover URL and a continue-play flag into the intent and can add a shared-element transition
 * from the caller's player. initData asks the view model for the details. initView sets up the
 * observer, the adapters and the player, then either takes over the caller's play state or starts
 * playback fresh. Results from the view model switch the page between loading, error with retry,
 * and content, and a successful result fills the views through updateUI.
 */
package com.solnodex.symphony.pagecontainer.video

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import com.solnodex.common.base.NetworkResult
import com.solnodex.common.ui.R
import com.solnodex.common.ui.widget.PlaceholderIcon
import com.solnodex.common.ui.widget.pagestate.PageAction
import com.solnodex.common.ui.widget.pagestate.PageState
import com.solnodex.common.ui.widget.pagestate.PageStateHost
import com.solnodex.common.ui.widget.pagestate.PageStateStyle
import com.solnodex.common.ui.widget.pagestate.pageStateHost
import com.solnodex.infra.tool.time.TimeUtils
import com.solnodex.symphony.common.data.solnodex.bean.video.details.VideoDetailInfo
import com.solnodex.symphony.communication.DynMethodChannel
import com.solnodex.symphony.databinding.ActivityVideoDetailsBinding
import com.solnodex.symphony.media.videoplayer.DynaVideoPlayer
import com.solnodex.symphony.media.videoplayer.VideoSwitchHelper
import com.solnodex.symphony.navigate.NavigateRouterManager
import com.solnodex.symphony.pagecontainer.video.adapter.VideoDetailArtistAdapter
import com.solnodex.symphony.pagecontainer.video.adapter.VideoDetailRecommendAdapter
import com.gyf.immersionbar.ktx.statusBarHeight
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PostVideoDetailsActivity : Hilt_PostVideoDetailsActivity<ActivityVideoDetailsBinding>() {

    override val recreateOnDensityPolicyChange = false

    companion object {
        private const val KEY_ENTITY_ID = "id"
        private const val KEY_COVER_URL = "kcu"
        private const val KEY_IS_CONTINUE_PLAY = "kicp"

        private const val SHARED_ELEMENT_NAME = "dynaPlayer"

        /**
         * Entry point for the short‑video details page.
         *
         * @param activity         The caller activity.
         * @param entityId         Id of the video to show.
         * @param coverUrl         Cover image URL passed to the player.
         * @param dynaVideoPlayer  The player in the caller page used as the shared element,
         *                         or `null` when no transition is required.
         * @param continuePlay     Whether the details page should continue the caller's playback;
         *                         only honoured when [dynaVideoPlayer] is given.
         */
        fun start(
            activity: Activity,
            entityId: String,
            coverUrl: String,
            dynaVideoPlayer: DynaVideoPlayer? = null,
            continuePlay: Boolean = false
        ) {
            // The continue-play extra is true only when a player is also passed, so a caller that
            // asks to continue without a shared element gets fresh playback on this page.
            val intent = Intent(activity, PostVideoDetailsActivity::class.java)
                .putExtra(KEY_ENTITY_ID, entityId)
                .putExtra(KEY_COVER_URL, coverUrl)
                .putExtra(KEY_IS_CONTINUE_PLAY, continuePlay && dynaVideoPlayer != null)

            // With no player, options stays null and startActivity receives a null bundle, which
            // gives a plain launch with no scene transition; this name must match the transition
            // name set on videoContainer in initView.
            val options = dynaVideoPlayer?.let {
                ActivityOptionsCompat.makeSceneTransitionAnimation(
                    activity, it, SHARED_ELEMENT_NAME
                )
            }
            activity.startActivity(intent, options?.toBundle())
        }
    }

    private val viewModel: PostVideoDetailsViewModel by viewModels()

    private val pageStateHost: PageStateHost by pageStateHost(
        lifecycleOwner = { this },
        stateView = { binding.stateView },
        contentView = { binding.scrollView },
    )

    /**
     * The "entityId" extra is read first, with the key written by start as the fallback; if
     * neither is present the id is an empty string, and that empty id is still passed to the fetch
     * and the player.
     */
    private val entityId: String by lazy {
        intent.getStringExtra("entityId") ?: intent.getStringExtra(KEY_ENTITY_ID) ?: ""
    }

    /**
     * Uses the same lookup order as entityId: the "coverUrl" extra first, then the key written by
     * start, otherwise an empty string.
     */
    private val coverUrl: String by lazy {
        intent.getStringExtra("coverUrl")
            ?: intent.getStringExtra(KEY_COVER_URL) ?: ""
    }

    /**
     * A tapped artist with no action navigates with an empty URI rather than being skipped.
     */
    private val artistAdapter = VideoDetailArtistAdapter { artist ->
        NavigateRouterManager.navigate(this, artist.action?.uri ?: "")
    }

    /**
     * A tap on a recommendation navigates first, then records the click with the content type as
     * text (null when it is absent) and the item id.
     */
    private val recommendAdapter = VideoDetailRecommendAdapter { relatedContent ->
        NavigateRouterManager.navigate(this, relatedContent.action?.uri ?: "")
        DynMethodChannel.instance().trackClick(
            relatedContent.contentType?.toString(),
            relatedContent.id
        )
    }

    override val isStatusBarDarkFont = false

    /**
     * Each call starts a new fetch; its results come back through videoDetailInfo, which
     * initObserve observes.
     */
    override fun initData() {
        viewModel.fetchVideoDetail(entityId)
    }

    override fun initView() {
        // Fill status‑bar cover with measured status bar height
        binding.statusBarCover.updateLayoutParams {
            height = statusBarHeight
        }

        // LiveData hands its latest value to an observer once that observer becomes active, so a
        // result set before this registration is still rendered.
        initObserve()

        binding.rvArtists.adapter = artistAdapter
        binding.rvRecommends.adapter = recommendAdapter

        // --- Video player -------------------------------------------------
        binding.videoContainer.apply {
            enableOrientationChange(this@PostVideoDetailsActivity)
            dynaSetup(
                lifecycleOwner = this@PostVideoDetailsActivity,
                owner = this@PostVideoDetailsActivity,
                videoId = entityId,
                coverUrl = coverUrl,
                listName = ""
            )
        }

        // Allow the shared‑element transition to reference this view.
        ViewCompat.setTransitionName(binding.videoContainer, SHARED_ELEMENT_NAME)

        // This is true only when start received a player; the caller's play state is cloned into
        // the container before the container is prepared to continue.
        if (intent.getBooleanExtra(KEY_IS_CONTINUE_PLAY, false)) {
            // Take over the play state handed over by the caller and continue from it.
            VideoSwitchHelper.clonePlayState(binding.videoContainer)
            binding.videoContainer.prepareContinuePlay()
        } else {
            // No play state to continue – start playback here.
            binding.videoContainer.dynaStartPlay()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This runs on every destruction of this activity, after the base class has finished its
        // own teardown.
        VideoSwitchHelper.release()
    }

    // =========================================================================
    // LiveData
    // =========================================================================

    private fun initObserve() {
        // Loading and Error render placeholder states through stateView, while Success switches
        // the host to content first and then fills the views.
        viewModel.videoDetailInfo.observe(this) { result ->
            when (result) {
                is NetworkResult.Loading -> pageStateHost.render(PageState.Loading(style = stateStyle()))
                is NetworkResult.Error -> pageStateHost.render(
                    PageState.Error(
                        message = getString(R.string.common_ui_data_error),
                        action = PageAction.retry {
                            // Retry sends the same fetch with the same entityId, and its outcome
                            // arrives through this same observer.
                            viewModel.fetchVideoDetail(entityId)
                        },
                        style = stateStyle(PlaceholderIcon.HEADPHONE)
                    )
                )

                is NetworkResult.Success -> {
                    pageStateHost.render(PageState.Content)
                    updateUI(result.data)
                }
            }
        }
    }

    /**
     * Loading passes no icon and Error passes HEADPHONE; both states place the placeholder 150 dp
     * from the top instead of centring it on the screen.
     */
    private fun stateStyle(icon: PlaceholderIcon? = null) = PageStateStyle(
        icon = icon,
        centerInScreen = false,
        topOffsetDp = 150
    )

    // =========================================================================
    // UI rendering
    // =========================================================================

    private fun updateUI(info: VideoDetailInfo) {
        binding.tvTitle.text = info.name
        binding.tvCreator.text = info.creator?.name
        // A missing or non-numeric releaseTime becomes 0L and is still formatted and shown; for
        // example "abc" gives null from toLongOrNull, so the value formatted is 0.
        binding.tvPublishTime.text = TimeUtils.formatTimestamp(info.releaseTime?.toLongOrNull() ?: 0L)

        // Description – only show when there is actual text.
        binding.tvDesc.apply {
            text = info.desc
            // isNullOrEmpty hides the view for null and for "", but a string of spaces stays
            // visible.
            visibility = if (info.desc.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        // Related artists
        val artists = info.relateArtist
        // A null list is turned into an empty one so the adapter clears any earlier items, and the
        // heading is hidden for both null and empty lists.
        artistAdapter.setData(artists ?: emptyList())
        binding.tvArtistTitle.isVisible = !artists.isNullOrEmpty()

        // Related videos
        val related = info.relateContent
        // Works the same way as artists: null becomes empty, and the heading is shown only when at
        // least one related item exists.
        recommendAdapter.setData(related ?: emptyList())
        binding.tvRecommendTitle.isVisible = !related.isNullOrEmpty()
    }

}
