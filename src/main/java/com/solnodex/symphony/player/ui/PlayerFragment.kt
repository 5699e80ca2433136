/*
 * Drives a full-screen player screen. initView waits for the shared view model's local-playback
 * flag before it wires the controls, time text, seek bar, play-mode icon and speed icon to
 * MusicPlayManager. initData mirrors the play, pause and loading status onto loadingView. Each
 * change of the current item goes through onCurrentPlayChanged, which may first fetch download
 * info in a coroutine and then hands the item to updateAllUI. updateAllUI redraws text and cover
 * only for a different bean, and it restarts the collection and download flows only for a
 * different content type and echo id.
 */
package com.solnodex.symphony.player.ui

import android.view.View
import android.widget.SeekBar
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import com.fenvevia.solnodex_app.music.player.MusicPlayManager
import com.fenvevia.solnodex_app.music.player.MusicPlayerStatusManager
import com.solnodex.analytics.DynaAnalyticsUtils
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsClickType
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsListInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.extensions.viewLifecycleScope
import com.solnodex.infra.tool.system.AppRuntimeStateCache
import com.solnodex.infra.tool.system.KEY_NOTIFICATION_PERMISSION
import com.solnodex.lib.image.extensions.setImageResourceDebounce
import com.solnodex.lib.permission.SymphonyPermission
import com.solnodex.lib.permission.SymphonyPermissions
import com.solnodex.symphony.R
import com.solnodex.symphony.audio.download.downloader.db.DownloadStatus
import com.solnodex.symphony.audio.download.downloader.db.repository.EchoDownloadRepository
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import com.solnodex.symphony.common.data.solnodex.bean.items.playable.EpisodesPlayable
import com.solnodex.symphony.databinding.FragmentPlayerBinding
import com.solnodex.symphony.download.DownloadRepository
import com.solnodex.symphony.helper.AppTrackEvent
import com.solnodex.symphony.helper.PlayerContainer
import com.solnodex.symphony.mine.records.helper.CollectionsHelper
import com.solnodex.symphony.player.helper.PlayTrackHelper
import com.solnodex.symphony.player.vm.PlayerViewModel
import com.solnodex.user.bean.UserPlaySetting
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

@AndroidEntryPoint
class PlayerFragment : Hilt_PlayerFragment<FragmentPlayerBinding>() {
    /**
     * The owner lambda scopes the view model to the host activity, so this fragment reads the same
     * instance as other fragments of that activity.
     */
    private val viewModel: PlayerViewModel by viewModels<PlayerViewModel>({requireActivity()})

    @Inject
    lateinit var downloadRepository: EchoDownloadRepository

    @Inject
    lateinit var downloader: DownloadRepository

    /**
     * Item and status last drawn on the download button; updateDownloadStatusIcon compares against
     * them to skip rebinding and redrawing.
     */
    private var lastKey: DlKey? = null
    private var lastDownloadStatus: DownloadStatus? = null

    /**
     * Runs on every emission of isLocalMusicPlaying; with false nothing is wired, so the controls
     * keep the state initView gave them.
     */
    private fun setup(isLocal: Boolean) {
        if (isLocal) {
            binding.setLyricsShown(true)
            binding.setVisible(MusicPlayManager.isPlayingReleasePreviewAudio())
            binding.coverView.setColorFilter(
                ResourcesCompat.getColor(resources, R.color.black_alpha_40, null)
            )
            binding.setCloseListener { onCloseClick(it) }
            binding.setOnClickLoop { onLoopClick(it) }
            binding.setPlayPrevious { onPreviousClick(it) }
            binding.setPlayNext { onNextClick(it) }
            binding.setToggleMusic { onPlayToggleClick(it) }
            binding.setArtist(getString(R.string.no_connect_to_speaker_now))
            MusicPlayManager.getMusicPlayerStatusManager()?.progressLiveData?.observe(viewLifecycleOwner) { position ->
                updateProgress(position)
            }
            // Placeholder time text until currentPlayTimeStringLiveData delivers a pair to
            // updateTimeText.
            binding.setTitle(getString(R.string.default_time_0000))
            binding.setAlbum("-" + getString(R.string.default_time_0000))

            MusicPlayManager.supportPlaylistStateFlow.onEach {
                binding.setLoading(it)
            }.launchInFragment()

            MusicPlayManager.supportPlayerFeatureStateFlow.onEach {
                // Only one feature value arrives at a time, so at most one of playing and shuffle
                // is set.
                binding.setPlaying(it == MusicPlayManager.SupportFeature.PLAY_MODE)
                binding.setShuffle(it == MusicPlayManager.SupportFeature.SPEED)
            }.launchInFragment()

            // The icon follows the flow, not the click, so a mode change made elsewhere also
            // updates the button; the when covers every PlaybackMode, so there is no fallback
            // icon.
            MusicPlayManager.playModeStateFlow.onEach {
                val modeIcon = when (it) {
                    MusicPlayerStatusManager.PlaybackMode.ListLoop -> R.drawable.ic_player_playmode_repeat_all
                    MusicPlayerStatusManager.PlaybackMode.SingleCycle -> R.drawable.ic_player_playmode_repeat_one
                    MusicPlayerStatusManager.PlaybackMode.RandomCycle -> R.drawable.ic_player_playmode_random
                }
                binding.favoriteButton.setImageResourceDebounce(modeIcon)
            }.launchInFragment()
            binding.favoriteButton.onClickWithDebounce {
                onPlayModeClick()
            }

            binding.lyricsButton.onClickWithDebounce {
                onPlaySpeedClick()
            }

            // Same pattern for speed: onPlaySpeedClick only toggles, and this collector picks the
            // drawable for each of the five speeds.
            MusicPlayManager.speedStateFlow.onEach {
                val speedIcon = when (it) {
                    UserPlaySetting.PlaySpeed.SPEED_0_75 -> R.drawable.ic_player_speed_075
                    UserPlaySetting.PlaySpeed.SPEED_1_0 -> R.drawable.ic_player_speed_100
                    UserPlaySetting.PlaySpeed.SPEED_1_25 -> R.drawable.ic_player_speed_125
                    UserPlaySetting.PlaySpeed.SPEED_1_5 -> R.drawable.ic_player_speed_150
                    UserPlaySetting.PlaySpeed.SPEED_2_0 -> R.drawable.ic_player_speed_200
                }
                binding.lyricsButton.setImageResourceDebounce(speedIcon)
            }.launchInFragment()

            MusicPlayManager.currentPlayTimeStringLiveData.observe(viewLifecycleOwner) {
                updateTimeText(it)
            }
            MusicPlayManager.currentPlayLiveData.observe(viewLifecycleOwner) {
                onCurrentPlayChanged(it)
            }
            binding.setDuration(0)
            binding.setOnProgressChanged { _, _, _ -> }
            // A seek is sent once on release, not while the thumb moves, because onProgressChanged
            // ignores changes.
            binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // No-op
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    // Stays true for the whole drag and is cleared before the seek is sent in
                    // onStopTrackingTouch.
                    MusicPlayManager.isDragProgress = true
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    MusicPlayManager.isDragProgress = false
                    MusicPlayManager.setProgress(seekBar!!.progress)
                    SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
                }

            })
        }
    }

    private fun PlayerFragment.onCurrentPlayChanged(bean: EpisodesBean?) {
        // A lookup started for an earlier item is dropped so it cannot write its result over a
        // newer item.
        downloadInfoLookupJob?.cancel()
        if (bean != null) {
            val newContentType = bean.contentType
            val newEchoId = bean.echoId
            // True only when the cache holds the same type and id; e.g. a cache of (1, 42, info)
            // and a bean with type 1 and echoId 42 reuses info and skips the repository read.
            val isSameDownloadInfo = currentDownloadStatusCache?.let { (cachedType, cachedId, _) ->
                cachedType == newContentType && cachedId == newEchoId
            } == true

            // Unsupported types also take the else branch; the cached info passed there is ignored
            // by updateDownloadStatusButton, which hides the download views for those types.
            if (EchoDownloadRepository.isSupportedContentType(newContentType) && !isSameDownloadInfo) {
                downloadInfoLookupJob = viewLifecycleScope.launch {
                    val info = downloadRepository.getDownloadInfo(newContentType, newEchoId)
                    // The cache is written before updateAllUI, and later flow emissions in
                    // updateDownloadStatusButton keep overwriting it.
                    currentDownloadStatusCache = Triple(newContentType, newEchoId, info)
                    updateAllUI(bean, info)
                }
            } else {
                updateAllUI(bean, currentDownloadStatusCache?.third)
            }
        } else {
            // With no current item, the tracking fields are cleared so the next item counts as
            // changed and gets fresh flows; the shadowView tap becomes a no-op and the seek bar
            // stops taking touches, while currentDownloadStatusCache is kept.
            binding.apply {
                lastMusic = null
                collectionStatusFlowJob?.cancel()
                downloadStatusFlowJob?.cancel()
                lastObservedContentType = null
                lastObservedEchoId = null
                shadowView.onClickWithDebounce { }
                playButton.visibility = View.GONE
                setRepeat(false)
                seekBar.canTouch = false
                backgroundCoverView.setImageResource(R.drawable.ic_dyna_placeholder)
            }
        }
    }

    private fun updateProgress(progress: Long) {
        binding.setPosition(progress.toInt())
    }

    /**
     * Bean whose name, creator and cover are on screen; it is compared with != so an equal bean
     * skips reloading the cover.
     */
    private var lastMusic: EpisodesBean? = null
    /**
     * Type and id whose collection and download flows are running; cleared when there is no
     * current item.
     */
    private var lastObservedContentType: Int? = null
    private var lastObservedEchoId: Long? = null
    /**
     * Content type, echo id and last known (status, progress) for that item, read by
     * onCurrentPlayChanged to avoid a repeated lookup.
     */
    private var currentDownloadStatusCache: Triple<Int, Long, Pair<DownloadStatus?, Int?>?>? = null
    /**
     * Set by a tap on shadowView and cleared after the next collection emission, so only a user
     * toggle plays the animation.
     */
    private var userEditCollect = false


    private var collectionStatusFlowJob: Job? = null
    private var downloadStatusFlowJob: Job? = null
    private var downloadInfoLookupJob: Job? = null

    /**
     * A data class, so two keys are equal when both fields match.
     */
    data class DlKey(val contentType: Int, val echoId: Long)

    /**
     * e.g. ("01:05", "03:20") shows "01:05" through setTitle and "-03:20" through setAlbum; a null
     * second shows "-null" because string concatenation uses toString.
     */
    private fun updateTimeText(pair: Pair<String, Any?>) {
        binding.setTitle(pair.first)
        binding.setAlbum("-" + pair.second)
    }

    /**
     * Called from onCurrentPlayChanged either right away or after the download lookup;
     * downloadInfo is only used when the item's type or id differs from the observed one.
     */
    fun updateAllUI(currentMusic: EpisodesBean, downloadInfo: Pair<DownloadStatus?, Int?>?) {
        val contentType = currentMusic.contentType
        val echoId = currentMusic.echoId

        if (lastMusic != currentMusic) {
            lastMusic = currentMusic
            binding.setSubtitle(currentMusic.name)
            binding.setLyrics(currentMusic.creatorName)
            val cover = currentMusic.pic
            binding.setCoverUrl(cover)
            // Cover loading runs in the view lifecycle scope, so it stops with the view.
            viewLifecycleScope.launch {
                binding.backgroundCoverView.loadCover(cover)
                binding.coverView.showBlur = true
                binding.coverView.isBackground = true
                binding.coverView.loadCover(cover)
            }
        }

        // For items that are not EpisodesPlayable, the text is set to null.
        val episodePlayable = lastMusic as? EpisodesPlayable
        binding.elapsedTimeView.text = episodePlayable?.getTonsShowTag()
        binding.setRepeat(true)
        binding.seekBar.canTouch = true
        binding.setFavorite(MusicPlayManager.isPlayPreviousEnable())

        // Keyed on type and id rather than on the bean, so a new bean for the same episode keeps
        // the running flows.
        val isContentChanged = lastObservedContentType != contentType || lastObservedEchoId != echoId
        if (isContentChanged) {
            lastObservedContentType = contentType
            lastObservedEchoId = echoId
            // Both old jobs are cancelled before new ones start, so emissions for the previous
            // item cannot update the buttons.
            collectionStatusFlowJob?.cancel()
            downloadStatusFlowJob?.cancel()
            collectionStatusFlowJob = CollectionsHelper.getCollectionStatusFlow(contentType, echoId).onEach {
                updateCollectionStatusButton(contentType, echoId, it)
            }.launchInFragment()
            updateDownloadStatusButton(contentType, echoId, downloadInfo)
        }

        // Rebound on each call so the tap always toggles the bean passed last.
        binding.shadowView.onClickWithDebounce {
            userEditCollect = true
            CollectionsHelper.toggleItemCollectionState(currentMusic)
        }
    }

    /**
     * Collected after a user tap plays the animation; collected from any other source jumps to the
     * last frame; not collected resets to the first frame.
     */
    private fun updateCollectionStatusButton(contentType: Int, echoId: Long, isCollected: Boolean) {
        if (isCollected) {
            if (userEditCollect) {
                binding.playAnimation.playAnimation()
            } else {
                binding.playAnimation.progress = 1f
            }
        } else {
            binding.playAnimation.progress = 0f
        }
        userEditCollect = false
    }

    /**
     * The caller has already cancelled the old download job; for an unsupported type it stays
     * cancelled and all three download views are hidden.
     */
    private fun updateDownloadStatusButton(contentType: Int, echoId: Long, initDownloadInfo: Pair<DownloadStatus?, Int?>?) {
        if (!EchoDownloadRepository.isSupportedContentType(contentType)) {
            binding.playButton.visibility = View.GONE
            binding.progressBar.visibility = View.GONE
            binding.coverAnimation.visibility = View.GONE
            return
        }

        binding.playButton.visibility = View.VISIBLE

        // Initial info is drawn at once, so the button reflects the looked-up status before the
        // flow's first emission.
        if (initDownloadInfo != null) {
            updateDownloadStatusIcon(initDownloadInfo, contentType, echoId)
        }

        // Each emission also refreshes currentDownloadStatusCache, so returning to the same item
        // reuses the latest status.
        downloadStatusFlowJob = downloadRepository.observeDownloadInfo(contentType, echoId).onEach {
            currentDownloadStatusCache = Triple(contentType, echoId, it)
            updateDownloadStatusIcon(it, contentType, echoId)
        }.launchInFragment()
    }

    private fun updateDownloadStatusIcon(pair: Pair<DownloadStatus?, Int?>, contentType: Int, echoId: Long) {
        val downloadStatus = pair.first
        val progress = pair.second
        // Status shown before this update; read before the reset below
        val previousStatus = lastDownloadStatus
        // True when the button last showed this type and id.
        val isSameKey = lastKey?.let { it.contentType == contentType && it.echoId == echoId } == true

        // A new item or a new status resets lastDownloadStatus to null, so the check after the
        // progress update cannot return early; the click is then rebound with the status captured
        // now.
        if (!isSameKey || lastDownloadStatus != downloadStatus) {
            lastDownloadStatus = null
            binding.coverAnimation.cancelAnimation()
            lastKey = DlKey(contentType, echoId)
            binding.playButton.onClickWithDebounce { view ->
                PlayTrackHelper.trackImmediate()
                // The action follows the status at bind time: not started or queued adds a task
                // and logs a download click, downloading pauses, paused or failed restarts, and
                // completed does nothing.
                when (downloadStatus) {
                    null, DownloadStatus.IDLE, DownloadStatus.QUEUED -> {
                        downloader.addDownloadTask(contentType, echoId)
                        DynaAnalyticsUtils.trackClickAction(
                            AnalyticsCardInfoProperty.default,
                            AnalyticsPageInfoProperty("全屏播放器"),
                            AnalyticsContentInfoProperty(contentId = echoId.toString(), contentType = contentType.toString()),
                            AnalyticsClickType.ButtonClick,
                            "下载",
                            listInfo = AnalyticsListInfoProperty(performers = lastMusic?.creatorName)
                        )
                    }
                    DownloadStatus.DOWNLOADING -> {
                        downloader.pauseDownload(contentType, echoId)

                    }
                    DownloadStatus.PAUSED, DownloadStatus.FAILED -> {
                        downloader.startDownload(contentType, echoId, true)

                    }
                    DownloadStatus.COMPLETED -> {}
                }
            }
        }
        // Progress is updated on every emission, with null treated as 0.
        binding.progressBar.progress = progress ?: 0

        // For repeated emissions with the same non-null status, e.g. (DOWNLOADING, 10) then
        // (DOWNLOADING, 20), only the progress changes and the rest is skipped; a null status is
        // redrawn each time.
        if (lastDownloadStatus == downloadStatus && lastDownloadStatus != null) return

        // Lists every status except COMPLETED, so the button is disabled only once the download is
        // complete.
        binding.playButton.isEnabled = downloadStatus == null || downloadStatus == DownloadStatus.IDLE ||
                downloadStatus == DownloadStatus.QUEUED || downloadStatus == DownloadStatus.DOWNLOADING ||
                downloadStatus == DownloadStatus.PAUSED || downloadStatus == DownloadStatus.FAILED

        // Not started, paused and failed share one icon.
        val icon = when (downloadStatus) {
            null, DownloadStatus.IDLE -> R.drawable.ic_download_status_paused
            DownloadStatus.QUEUED -> R.drawable.ic_download_status_queued
            DownloadStatus.DOWNLOADING -> R.drawable.ic_download_status_downloading
            DownloadStatus.PAUSED -> R.drawable.ic_download_status_paused
            DownloadStatus.FAILED -> R.drawable.ic_download_status_paused
            DownloadStatus.COMPLETED -> R.drawable.ic_download_status_completed
        }

        binding.playButton.setImageResource(icon)

        when (downloadStatus) {
            DownloadStatus.DOWNLOADING -> {
                binding.progressBar.alpha = 1f
                binding.progressBar.visibility = View.VISIBLE
                binding.coverAnimation.visibility = View.GONE
            }
            DownloadStatus.PAUSED, DownloadStatus.FAILED -> {
                // Paused and failed keep the bar visible but dimmed to 0.3.
                binding.progressBar.alpha = 0.3f
                binding.progressBar.visibility = View.VISIBLE
                binding.coverAnimation.visibility = View.GONE
            }
            DownloadStatus.COMPLETED -> {
                binding.coverAnimation.setAnimation(R.raw.echo_download_complete)
                // The completion animation plays only when this same item was last shown as
                // downloading; opening an item that is already complete shows the final frame.
                val wasDownloading = isSameKey && previousStatus == DownloadStatus.DOWNLOADING
                if (wasDownloading) {
                    binding.coverAnimation.progress = 0f
                    binding.coverAnimation.playAnimation()
                } else {
                    binding.coverAnimation.progress = 1f
                }
                binding.progressBar.visibility = View.GONE
                binding.coverAnimation.visibility = View.VISIBLE
            }
            else -> {
                // Covers null, IDLE and QUEUED: neither progress bar nor animation is shown.
                binding.progressBar.visibility = View.GONE
                binding.coverAnimation.visibility = View.GONE
            }
        }

        // Recorded last so the next call compares against what was actually drawn.
        lastDownloadStatus = downloadStatus
    }

    private fun PlayerFragment.onPlaySpeedClick() {
        MusicPlayManager.togglePlaySpeed()
    }
    private fun PlayerFragment.onPlayModeClick() {
        MusicPlayManager.changePlaybackMode()
    }
    private fun PlayerFragment.onPreviousClick(view: View?) {
        AppTrackEvent.PlayerPreviousClicked(PlayerContainer.FULL_PLAYER).track()
        MusicPlayManager.playPrevious()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
    /**
     * Only reports the click.
     */
    private fun PlayerFragment.onLoopClick(view: View?) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
    private fun PlayerFragment.onPlayToggleClick(view: View?) {
        // The permission callback refreshes the cached notification permission state; the toggle
        // below runs without waiting for it.
        SymphonyPermissions.request(this, listOf(SymphonyPermission.Notifications)) {
            AppRuntimeStateCache.refresh(KEY_NOTIFICATION_PERMISSION)
        }
        // isPlaying is read before toggleMusic, so the event names the action the tap performs,
        // pause when playing and play otherwise.
        if(MusicPlayManager.isPlaying)
            AppTrackEvent.PlayerPauseClicked(PlayerContainer.FULL_PLAYER).track()
        else
            AppTrackEvent.PlayerPlayClicked(PlayerContainer.FULL_PLAYER).track()
        MusicPlayManager.toggleMusic()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
    private fun PlayerFragment.onNextClick(view: View?) {
        AppTrackEvent.PlayerNextClicked(PlayerContainer.FULL_PLAYER).track()
        MusicPlayManager.playNext()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
    private fun PlayerFragment.onPlaylistClick(view: View?) {
        AppTrackEvent.PlayerPlaylistClicked.track()
        // The dialog gets the preview-audio flag and is shown under the tag "playList".
        PlaylistDialogFragment.getInstance(MusicPlayManager.isPlayingReleasePreviewAudio()).show(childFragmentManager, "playList")
    }
    private fun PlayerFragment.onCloseClick(view: View?) {
        requireActivity().finish()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun initView(binding: FragmentPlayerBinding) {
        binding.setLifecycleOwner(viewLifecycleOwner)
        // setup is reached only from here, once per emission.
        viewModel.isLocalMusicPlaying.observe(viewLifecycleOwner) { isLocalMusic ->
            setup(isLocalMusic)
        }
        // The seek bar starts untouchable; updateAllUI enables it once an item is shown.
        binding.seekBar.canTouch = false
        binding.toggleMusicButton.apply {
            isEnabled = true
            // This button opens the playlist dialog.
            onClickWithDebounce {
                onPlaylistClick(it)
            }
        }
    }

    override fun initData() {
        // Repeat is set from whether an item is current at start; updateAllUI and
        // onCurrentPlayChanged then keep it up to date.
        binding.setRepeat(MusicPlayManager.getCurrentItem() != null)
        MusicPlayManager.getMusicPlayerStatusManager()?.musicPlayerStatusLiveData?.observe(viewLifecycleOwner) {
            // Playing, Loading and Paused all pass the same two drawables, leaving loadingView to
            // choose by status; other statuses are ignored.
            it.playStatus?.let {  status->
                when (status){
                    MusicPlayerStatusManager.PlayStatus.Playing -> {
                        DynaLog.e("PlayController  play status playing")
                        binding.loadingView.setStatus(status,R.drawable.ic_pause,R.drawable.ic_play)
                    }

                    MusicPlayerStatusManager.PlayStatus.Loading -> {
                        DynaLog.e("PlayController  play status Loading")
                        binding.loadingView.setStatus(status,R.drawable.ic_pause,R.drawable.ic_play)
                    }

                    MusicPlayerStatusManager.PlayStatus.Paused -> {
                        DynaLog.e("PlayController  play status paused")
                        binding.loadingView.setStatus(status,R.drawable.ic_pause,R.drawable.ic_play)
                    }

                    else -> {}
                }


            }
        }
    }
}
