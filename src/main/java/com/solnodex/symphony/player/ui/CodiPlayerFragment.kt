/*
 * Drives a full-screen player screen for a connected speaker. Once the speaker manager reports a
 * current speaker whose controller can be obtained, setup wires the buttons and sliders to that
 * controller and starts one coroutine per speaker flow under a single parent job. Volume drags are
 * throttled to one request per 200 ms while the finger is down, and each request carries an
 * increasing index so only the newest one clears isRequestingVolume. Metadata updates redraw text,
 * cover and buttons, and resubscribe to collection and download flows only when the track's
 * content type or echo id changes.
 */
package com.solnodex.symphony.player.ui

import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.solnodex.analytics.DynaAnalyticsUtils
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsClickType
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsListInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.common.ui.dialog.DynaDialogHelper
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.ClickDebounceType
import com.solnodex.infra.tool.extensions.bindViewTouchAlpha
import com.solnodex.infra.tool.extensions.millisecondsToTime
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.extensions.onProgressChange
import com.solnodex.infra.tool.extensions.viewLifecycleScope
import com.solnodex.infra.tool.system.AppRuntimeStateCache
import com.solnodex.infra.tool.system.KEY_NOTIFICATION_PERMISSION
import com.solnodex.lib.image.extensions.setImageResourceDebounce
import com.solnodex.lib.permission.SymphonyPermission
import com.solnodex.lib.permission.SymphonyPermissions
import com.solnodex.symphony.R
import com.solnodex.symphony.audio.download.downloader.db.DownloadStatus
import com.solnodex.symphony.audio.download.downloader.db.repository.EchoDownloadRepository
import com.solnodex.symphony.common.data.network.dyna.ControlsButton
import com.solnodex.symphony.common.data.network.dyna.GoerdynaContentSource
import com.solnodex.symphony.common.data.network.dyna.PlayerPlayMode
import com.solnodex.symphony.common.data.network.dyna.SourceType
import com.solnodex.symphony.common.data.network.dyna.SpeakerEchoPathInfo
import com.solnodex.symphony.common.data.network.dyna.SpeakerMediaState
import com.solnodex.symphony.common.data.network.dyna.SpeakerPlayingMetadata
import com.solnodex.symphony.common.data.network.dyna.SpeakerPreset
import com.solnodex.symphony.common.database.speaker.entity.Speaker
import com.solnodex.symphony.databinding.FragmentPlayerCodiBinding
import com.solnodex.symphony.download.DownloadRepository
import com.solnodex.symphony.helper.AppTrackEvent
import com.solnodex.symphony.helper.PlayerContainer
import com.solnodex.symphony.mine.records.helper.CollectionsHelper
import com.solnodex.symphony.player.dialog.SelectPresetPositionDialog
import com.solnodex.symphony.player.helper.PlayTrackHelper
import com.solnodex.symphony.player.vm.PlayerViewModel
import com.solnodex.symphony.speaker.manage.SpeakerController
import com.solnodex.symphony.speaker.manage.SpeakerManager
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import javax.inject.Inject

@AndroidEntryPoint
class CodiPlayerFragment : Hilt_CodiPlayerFragment<FragmentPlayerCodiBinding>() {

    /**
     * Scoped to the hosting activity through ownerProducer, so fragments of that activity that ask
     * the same way share one PlayerViewModel instance.
     */
    private val viewModel: PlayerViewModel by viewModels(ownerProducer = { requireActivity() })

    /** 音量变化 ——————————— start */
    internal var latestVolumeRequestIndex = 0

    // 节流时间
    private var lastExecTimestamp = 0L
    /**
     * Holds the in-flight volume request; each new request cancels it, so at most one volume
     * change from this screen runs at a time.
     */
    private var changeVolumeJob: Job? = null
    /**
     * Collection-status subscription for the currently observed track; metadataUpdate cancels it
     * when the track changes or disappears.
     */
    private var collectionStatusFlowJob: Job? = null
    /**
     * Download-info subscription for the current track; metadataUpdate cancels it before
     * updateDownloadStatusButton stores a new one.
     */
    private var downloadStatusFlowJob: Job? = null
    /**
     * Parent of every observer started in setup; cancelling it stops all of them together before a
     * new controller is wired.
     */
    private var speakerObserversJob: Job? = null
    /**
     * Set only when the user adds a collection, so the next collected state plays the heart
     * animation instead of jumping to the end frame; cleared after every collection redraw.
     */
    private var userEditCollect = false
    @Inject
    lateinit var speakerManager: SpeakerManager
    @Inject
    lateinit var downloadRepository: EchoDownloadRepository
    @Inject
    lateinit var downloader: DownloadRepository
    /**
     * Item the download button is currently bound to; a different contentType or echoId forces a
     * rebind and an animation reset.
     */
    private var lastKey: DlKey? = null
    /**
     * Last download status drawn. It is cleared when the item or status changes and set again at
     * the end of updateDownloadStatusIcon.
     */
    private var lastDownloadStatus: DownloadStatus? = null
    /**
     * True from the start of a volume request until the newest request's job completes, whether
     * that job finishes, fails or is cancelled.
     */
    var isRequestingVolume: Boolean = false
    /**
     * Content type, echo id and the last (status, percent) pair, overwritten on every emission of
     * the observed download flow.
     */
    var currentDownloadStatusCache: Triple<Int, Long, Pair<DownloadStatus?, Int?>>? = null
    /**
     * Key of the track whose collection and download flows are live. Both fields are null when no
     * track is observed, so the next non-null track always counts as changed.
     */
    private var lastObservedContentType: Int? = null
    private var lastObservedEchoId: Long? = null

    /**
     * Returns true and records the time only when more than 200 ms have passed since the last
     * accepted call. For example, with the last call accepted at 1000, a call at 1150 returns
     * false and keeps 1000, and a call at 1201 returns true and stores 1201. The field starts at
     * 0, so the first call passes.
     */
    private fun canExecChangeVolume(): Boolean {
        val nowTimestamp = System.currentTimeMillis()
        return (nowTimestamp - lastExecTimestamp > 200).also {
            if (it) {
                lastExecTimestamp = nowTimestamp
            }
        }
    }

    /** 音量变化 ——————————— end */

    override fun initData() {
    }

    /**
     * Collects the current speaker for as long as this coroutine runs, and hands each non-null
     * speaker with a controller to setup, which rewires the screen for it. A null speaker only
     * logs and leaves the earlier wiring in place.
     */
    override fun initView(binding: FragmentPlayerCodiBinding) {
        // Lets data-bound layout expressions observe lifecycle-aware values against the view
        // lifecycle rather than the fragment.
        binding.lifecycleOwner = viewLifecycleOwner

        viewLifecycleScope.launch {
            speakerManager.currentSpeakerStateFlow.collect { speaker ->
                // 监听当前连接设备
                speaker?.let {
                    DynaLog.d("CodiPlayerFragment connected to speaker")
                    // When getSpeakerController gives null, return@let skips setup. Because let
                    // then yields Unit and not null, the error branch below does not run in that
                    // case.
                    setup(it, speakerManager.getSpeakerController(it) ?: return@let)
                } ?: kotlin.run {
                    DynaLog.e("CodiPlayerFragment Failed to connect to speaker")
                }
            }
        }
    }

    private fun animateViewAlpha(
        alpha: Float,
        vararg targets: View
    ) {
        // Cancelling first keeps a new alpha target from racing an animation that is still running
        // on the same view.
        targets.forEach {
            it.animate().cancel()
            it.animate()
                .alpha(alpha)
                .start()
        }
    }

    /**
     * May run again for every speaker emission. Observers from an earlier call are cancelled, and
     * click and slider handlers are set again with the new controller. The sliders' handlers close
     * over the controller passed here.
     */
    fun setup(
        speaker: Speaker,
        speakerController: SpeakerController
    ) {
        binding.ivBg.setColorFilter(ResourcesCompat.getColor(resources,R.color.black_alpha_40,null))
        binding.setCloseListener { onCloseClick(it) }
        binding.setOnClickPlayMode { onPlayModeClick(it, speakerController) }
        // The ivDownload click goes to the previous-track handler and the ivCollect click goes to
        // the next-track handler; both are debounced with the SPEAKER_PLAY type.
        binding.ivDownload.onClickWithDebounce(ClickDebounceType.SPEAKER_PLAY) {
            onPreviousClick(speakerController)
        }
        binding.ivDownload.bindViewTouchAlpha(
        )
        binding.ivCollect.onClickWithDebounce(ClickDebounceType.SPEAKER_PLAY) {
            onNextClick(speakerController)
        }
        binding.ivCollect.bindViewTouchAlpha(
        )
        binding.ivController.onClickWithDebounce(ClickDebounceType.SPEAKER_PLAY) {
            onPlayPauseClick(speakerController)
        }
        binding.ivController.bindViewTouchAlpha(
        )
        binding.setDurationText(getString(R.string.no_connect_to_speaker_now))

        // Each observer runs in its own coroutine under one parent job in the view lifecycle scope.
        speakerObserversJob?.cancel()
        // Each collector runs as a child of this one job, so a single cancel stops all of them.
        // Because these are plain child launches, a failure in one child also cancels the parent
        // and its siblings.
        speakerObserversJob = viewLifecycleScope.launch {
            launch {
                collectSpeakerName(speakerController)
            }

            launch {
                collectProgress(speakerController)
            }
            launch {
                observePresets(speakerController)
            }

            launch {
                observePlayMode(speakerController)
            }
            launch {
                collectPlayTime(speakerController)
            }
            launch {
                collectDuration(speakerController)
            }
            launch {
                collectVolume(speakerController)
            }
            launch {
                observePlayMetadata(speakerController)
            }
        }
        // The slider passes the progress value, whether the user made the change, and a flag that
        // is passed on as isTouch.
        binding.sbVolume.onProgressChange { progress, fromUser, isSeeking ->
            onVolumeProgressChanged(
                speakerController,
                progress,
                fromUser,
                isSeeking
            )
        }

        // Seek progress is widened to Long here, and onPlayerSeekProgressChanged narrows it back
        // to Int for seekToProgress.
        binding.progress.onProgressChange { progress, fromUser, isSeeking ->
            onPlayerSeekProgressChanged(speakerController, progress.toLong(), fromUser, isSeeking)
        }
    }

    /**
     * Only user changes count. A seek goes out only when isTouch is false, so a drag from 10 to 90
     * sends a single seek, at 90, and none of the values in between.
     */
    private fun onPlayerSeekProgressChanged(
        speakerController: SpeakerController,
        progress: Long,
        fromUser: Boolean,
        isTouch: Boolean
    ) {
        if (fromUser) {
            updateSeekingProgressState(isTouch)
        }
        if (fromUser && !isTouch) {
            viewLifecycleScope.launch {
                seekToProgress(speakerController, progress.toInt())
            }
        }
    }

    /**
     * The when is used as a value, so adding a constant to PlayerPlayMode stops this from
     * compiling until the new constant gets an icon branch.
     */
    fun setupSpeakerPlayMode(it: PlayerPlayMode) {
        binding.playMode.setImageResourceDebounce(
            when (it) {
                PlayerPlayMode.RANDOM -> {
                    R.drawable.ic_player_playmode_random
                }

                PlayerPlayMode.REPEAT_ALL -> {
                    R.drawable.ic_player_playmode_repeat_all
                }

                PlayerPlayMode.REPEAT_ONE -> {
                    R.drawable.ic_player_playmode_repeat_one
                }
            }
        )
    }

    /**
     * The subtitle shows every value, including changes made by code, but only user changes send
     * requests. During a drag, requests are throttled: touches at 1000, 1100 and 1250 ms send
     * requests at 1000 and 1250 only. A final value with isTouch false is always sent, so the
     * speaker ends on the released value. The throttle check is skipped on release and does not
     * stamp the time then.
     */
    private fun onVolumeProgressChanged(
        speakerController: SpeakerController,
        progress: Int,
        fromUser: Boolean,
        isTouch: Boolean
    ) {
        binding.setSubtitle(progress.toString())
        if (fromUser) {
            updateSeekingVolumeState(isTouch)
        }
        DynaLog.d("onProgressChange  progress $progress, fromUser $fromUser, isSeeking $isTouch")
        // 拖动结束或拖动过程 节流执行
        val shouldExecute = fromUser && (!isTouch || canExecChangeVolume())
        if (shouldExecute) {
            handleChangeVolumeRequest(speakerController, progress)
        }
    }

    /**
     * Each request takes the next index and cancels the previous job. The completion handler
     * clears isRequestingVolume only if no newer request has started. For example, request 3 is
     * cancelled by request 4; it completes with 3 ≠ 4, so the flag stays true until request 4
     * ends.
     */
    private fun handleChangeVolumeRequest(speakerController: SpeakerController,progress: Int) {
        DynaLog.e("change volume: $progress")
        isRequestingVolume = true
        val currentIndex = ++latestVolumeRequestIndex
        changeVolumeJob?.cancel()
        changeVolumeJob = viewLifecycleScope.launch {
            volumeRequestUpdate(speakerController, progress, currentIndex)
        }.also { job ->
            job.invokeOnCompletion {
                // Whatever way the latest request ends, volume updates are shown again.
                if (currentIndex == latestVolumeRequestIndex) isRequestingVolume = false
            }
        }
    }

    private fun updateSeekingProgressState(isTouch: Boolean) {

    }

    private fun updateSeekingVolumeState(isTouch: Boolean) {

    }

    /**
     * If the slider's listener reports this programmatic change, fromUser is false, so
     * onVolumeProgressChanged updates the subtitle and sends no volume request.
     */
    fun updateVolumeValue(value: Int) {
        binding.setVolume(value)
        // 更新进度条的值
        binding.sbVolume.progress = value
        // 更新显示
        binding.setSubtitle(value.toString())
    }

    /**
     * Reads the controller's current presets and metadata, hides the button for sources that
     * cannot be preset, and otherwise looks for the index of the preset matching what is playing.
     * An index of -1 shows the add icon and opens the position picker on click; an index of 0 or
     * more shows the added icon and asks to remove that preset.
     */
    fun updatePresetStatus(speakerController: SpeakerController) {
        val presets = speakerController.presets.value as List<SpeakerPreset>
        val playMetadata = speakerController.playMetadata.value as SpeakerPlayingMetadata

        val sourceType = playMetadata.sourceType
        binding.ivPreset.isVisible = sourceType.canPreset
        DynaLog.d("presetDebug", "sourceType=$sourceType")

        // Returning here leaves any earlier click handler in place, but the button was hidden just
        // above.
        if (!sourceType.canPreset) return

        var presetIndex = -1
        var canPreset = true

        when {
            // A preset whose title equals the album title or the track title counts as a match;
            // indexOfFirst takes the first such preset.
            sourceType is SourceType.Spotify -> {
                // 处理 Spotify
                presetIndex = presets.indexOfFirst { preset ->
                    preset.title == playMetadata.albumTitle || preset.title == playMetadata.musicTitle
                }
            }

            // Echo info comes from the media first and then from the track. A recognised content
            // source may turn canPreset off, which hides the button after matching.
            sourceType is SourceType.DynaRadio -> {
                // 处理 DynaRadio
                val echoInfo = playMetadata.parseGoerdynaMediaEchoInfo()
                    ?: playMetadata.parseGoerdynaTrackEchoInfo()
                val gdTag = echoInfo?.gdTag
                val source = gdTag?.let { GoerdynaContentSource.getGoerdynaContentSource(it) }
                source?.let {
                    canPreset = it.showPreset
                }

                // 1. 优先匹配 echoId + contentType
                presetIndex = if (echoInfo == null) -1 else presets.indexOfFirst { preset ->
                    preset.goerdynaPlay?.echoId == echoInfo.echoId && preset.goerdynaPlay?.contentType == echoInfo.contentType
                }

                // 2. 如果没找到，再按 gdTag 匹配
                if (presetIndex == -1) {
                    // Second pass by tag. Both tags need the same non-null sourceType, and then
                    // the rule depends on the content source: recommend matches on that alone,
                    // classification also needs the same group title, play records and collections
                    // need the same content type, and album-like sources compare the first item.
                    presetIndex = presets.indexOfFirst { preset ->
                        val dyna = preset.goerdynaListPlay
                        val presetTag = dyna?.gdTag
                        gdTag?.sourceType != null
                                && gdTag.sourceType == presetTag?.sourceType
                                && run {
                            DynaLog.d("presetDebug", "compare gdTag: $gdTag == $presetTag")
                            // If gdTag is present but maps to no known source, source is null and
                            // this falls to else, so only the echoId pass above can match.
                            when (source) {
                                // 推荐，只比较 gdTag 即可
                                GoerdynaContentSource.RECOMMEND -> true
                                // 分类，比较 groupTitle
                                GoerdynaContentSource.CLASSIFICATION -> {
                                    gdTag.groupTitle == presetTag?.groupTitle
                                }

                                GoerdynaContentSource.PLAY_RECORDS, GoerdynaContentSource.COLLECTION -> {
                                    gdTag.contentType == presetTag?.contentType
                                }

                                // 专辑等，比较 items 的第一项是否为当前 echo
                                GoerdynaContentSource.ALBUM_DETAILS, GoerdynaContentSource.WEB, GoerdynaContentSource.HI_FI_ZONE -> {
                                    // Only the first item is compared, so a list preset that holds
                                    // the current echo at a later position is not a match.
                                    val item = dyna?.items?.firstOrNull()
                                    echoInfo != null && item != null && echoInfo.contentType == item.contentType && echoInfo.echoId == item.echoId
                                }

                                else -> false
                            }
                        }
                    }
                }
            }

            else -> {
                // 其他情况
                presetIndex = presets.indexOfFirst { preset ->
                    val playUrl = preset.playUrl
                    // Matches by substring: a path a/b/c.mp3 matches a preset whose playUrl is
                    // b/c.mp3. The empty check matters because every path contains the empty
                    // string and would otherwise match the first such preset.
                    !playUrl.isNullOrEmpty() && playMetadata.path?.contains(playUrl) == true
                }
            }
        }
        // Set again after matching. It stays visible for sources that keep canPreset true, and
        // hides the button for a DynaRadio source whose showPreset is false.
        binding.ivPreset.isVisible = canPreset
        binding.ivPreset.setImageResourceDebounce(if (presetIndex >= 0) R.drawable.ic_added_preset else R.drawable.ic_add_preset)
        // The click uses the index and metadata captured in this call; they are refreshed only
        // when updatePresetStatus runs again.
        binding.ivPreset.onClickWithDebounce {
            onPresetButtonClick(presetIndex, speakerController, playMetadata)
        }
    }

    /**
     * Reads play time and duration as Number, so either Int or Long values work. A duration of -1
     * shows LIVE, and 0 or no time left shows --:--. For example, a duration of 200000 ms and a
     * time of 50000 ms leave 150000 ms, shown with a leading minus. The elapsed time goes to the
     * title variable and the remaining text to the source-name variable.
     */
    fun updateProgressTimeText(speakerController: SpeakerController) {
        val currentTime = (speakerController.playTime.value as Number).toLong()
        val totalTime = (speakerController.duration.value as Number).toLong()
        val remainTime = totalTime - currentTime

        val remainTimeText = when {
            totalTime == -1L -> "LIVE"
            totalTime == 0L || remainTime <= 0L -> "--:--"
            else -> "-${remainTime.millisecondsToTime()}"
        }

        binding.setSourceName(remainTimeText)
        binding.setTitle(currentTime.millisecondsToTime())
    }

    /** 展示移除预设的弹窗 */
    private fun showRemovePresetConfirmDialog(speakerController: SpeakerController, presetIndex: Int) {
        // On confirm, the same presetIndex found by updatePresetStatus is passed on for removal;
        // the dialog is tagged with this class's simple name.
        DynaDialogHelper.createConfirmDialog(
            title = "确定要删除预设吗？",
            onConfirm = {
                onRemovePresetConfirmed(speakerController, presetIndex)
            }
        ).show(childFragmentManager, CodiPlayerFragment::class.java.simpleName)
    }

    /** 展示选择预设位置的弹窗 */
    private fun showSelectPresetPositionDialog(speakerController: SpeakerController, playMetadata: SpeakerPlayingMetadata) {
        // The position picked in the dialog is passed on as the preset index to add the current
        // metadata at.
        SelectPresetPositionDialog(speakerController) { position ->
            onPresetPositionSelected(speakerController, playMetadata, position)
        }.show(childFragmentManager, "SelectPresetPositionDialog")
    }


    /** 移除预设的确认 */
    private fun onRemovePresetConfirmed(speakerController: SpeakerController, presetIndex: Int) {
        // 移除当前歌曲的预设
        viewLifecycleScope.launch {
            removePresetAndNotify(speakerController, presetIndex)
        }
    }

    /** 选择预设位置的确认 */
    private fun onPresetPositionSelected(speakerController: SpeakerController, playMetadata: SpeakerPlayingMetadata, presetIndex: Int) {
        viewLifecycleScope.launch {
            addPresetAndNotify(speakerController, playMetadata, presetIndex)
        }
    }

    /**
     * Identifies the item the download button is bound to, by content type and echo id.
     */
    data class DlKey(val contentType: Int, val echoId: Long)

    /**
     * A null echo hides both collection views. A collected item animates only right after a user
     * add and otherwise jumps to the end frame; an item that is not collected resets to frame 0.
     * The click closes over this isCollected, so a tap always does the opposite of the last drawn
     * state.
     */
    private fun updateCollectionStatusButton(echoInfo: SpeakerEchoPathInfo?, isCollected: Boolean = false) {
        if (echoInfo == null) {
            binding.collectStatus.isVisible = false
            binding.collectAnim.isVisible = false
            return
        }

        binding.collectStatus.isVisible = true
        binding.collectAnim.isVisible = true

        if (isCollected) {
            if (userEditCollect) binding.collectAnim.playAnimation() else binding.collectAnim.setProgress(1f)
        } else {
            binding.collectAnim.progress = 0f
        }
        userEditCollect = false

        binding.collectStatus.onClickWithDebounce {
            onCollectionToggleClick(isCollected, echoInfo)
        }
    }

    /**
     * Hides all three download views for no track or for a content type the repository does not
     * support. Otherwise it starts observing download info, and each emission is cached and
     * redrawn.
     */
    private fun updateDownloadStatusButton(echoInfo: SpeakerEchoPathInfo?, initDownloadInfo: Pair<DownloadStatus?, Int?>?) {
        if (echoInfo == null || !EchoDownloadRepository.isSupportedContentType(echoInfo.contentType)) {
            binding.downloadStatus.isVisible = false
            binding.downloadingProgress.isVisible = false
            binding.downloadingAnim.isVisible = false
            return
        }

        // 显示下载状态按钮
        binding.downloadStatus.isVisible = true
        // Draws the passed-in state at once, before the observed flow emits anything.
        initDownloadInfo?.let { updateDownloadStatusIcon(it,echoInfo.contentType, echoInfo.echoId) }
        // 观察下载信息
        downloadStatusFlowJob = launchInFragment(
            downloadRepository.observeDownloadInfo(echoInfo.contentType, echoInfo.echoId)
                .onEach { info ->
                    // 更新下载状态
                    currentDownloadStatusCache = Triple(echoInfo.contentType, echoInfo.echoId, info)
                    updateDownloadStatusIcon(
                        info,
                        echoInfo.contentType,
                        echoInfo.echoId
                    )
                }
        )
    }

    /**
     * On a new item or a changed status, the drawn status is cleared, the animation cancelled and
     * the click rebound with the new status. Progress is always applied. After that, an unchanged
     * non-null status stops early, so DOWNLOADING at 40 and then at 41 only moves the bar. A null
     * status is redrawn on every call.
     */
    private fun updateDownloadStatusIcon(info: Pair<DownloadStatus?, Int?>, contentType: Int, echoId: Long) {
        val status = info.first
        val percent = info.second
        val previousStatus = lastDownloadStatus
        // 内容或下载状态变化时，重置状态并重新绑定点击
        val isNewKey = lastKey == null || lastKey?.contentType != contentType || lastKey?.echoId != echoId
        if (isNewKey || lastDownloadStatus != status) {
            lastDownloadStatus = null
            binding.downloadingAnim.cancelAnimation()
            lastKey = DlKey(contentType, echoId)
            binding.downloadStatus.onClickWithDebounce {
                onDownloadButtonClick(status, contentType, echoId)
            }
        }
        binding.downloadingProgress.progress = percent ?: 0

        if (lastDownloadStatus == status && lastDownloadStatus != null) {
            return
        }
        // The when below covers every status, so COMPLETED is the only one left out here, and it
        // alone disables the button.
        binding.downloadStatus.isEnabled = status == null || status in arrayOf(
            DownloadStatus.IDLE,
            DownloadStatus.QUEUED,
            DownloadStatus.DOWNLOADING,
            DownloadStatus.PAUSED,
            DownloadStatus.FAILED
        )

        // 根据下载状态设置图标
        val iconRes = when (status) {
            DownloadStatus.QUEUED -> R.drawable.ic_download_status_queued
            DownloadStatus.DOWNLOADING -> R.drawable.ic_download_status_downloading
            DownloadStatus.COMPLETED -> R.drawable.ic_download_status_completed
            DownloadStatus.PAUSED, DownloadStatus.FAILED, null, DownloadStatus.IDLE -> R.drawable.ic_download_status_paused
        }
        binding.downloadStatus.setImageResource(iconRes)

        when (status) {
            DownloadStatus.DOWNLOADING -> {
                binding.downloadingProgress.alpha = 1f
                binding.downloadingProgress.isVisible = true
                binding.downloadingAnim.isVisible = false
            }

            // Paused and failed keep the bar at its last percent, dimmed to 30% opacity.
            DownloadStatus.PAUSED, DownloadStatus.FAILED -> {
                binding.downloadingProgress.alpha = 0.3f
                binding.downloadingProgress.isVisible = true
                binding.downloadingAnim.isVisible = false
            }

            DownloadStatus.COMPLETED -> {
                binding.downloadingAnim.setAnimation(R.raw.echo_download_complete)
                // The completion animation plays only when the same item goes straight from
                // DOWNLOADING to COMPLETED. An item that is already complete, or a new item, shows
                // the final frame.
                if (!isNewKey && previousStatus == DownloadStatus.DOWNLOADING) {
                    binding.downloadingAnim.progress = 0f
                    binding.downloadingAnim.playAnimation()
                } else {
                    binding.downloadingAnim.progress = 1f
                }
                binding.downloadingProgress.isVisible = false
                binding.downloadingAnim.isVisible = true
            }

            else -> {
                binding.downloadingProgress.isVisible = false
                binding.downloadingAnim.isVisible = false
            }
        }
        // Recorded last, so the next call can skip drawing an unchanged status.
        lastDownloadStatus = status
    }

    /**
     * Asks for notification permission on each tap and refreshes the cached permission state in
     * the callback. The analytics event reads playingStatus before the toggle, so a tap while
     * playing is tracked as a pause.
     */
    private fun onPlayPauseClick(speakerController: SpeakerController) {
        // 请求通知权限
        SymphonyPermissions.request(this@CodiPlayerFragment, listOf(SymphonyPermission.Notifications)) {
            AppRuntimeStateCache.refresh(KEY_NOTIFICATION_PERMISSION)
        }
        // 埋点
        if (speakerController.playingStatus.value) {
            AppTrackEvent.PlayerPauseClicked(PlayerContainer.FULL_PLAYER).track()
        } else {
            AppTrackEvent.PlayerPlayClicked(PlayerContainer.FULL_PLAYER).track()
        }
        // 点击播放/暂停
        viewLifecycleScope.launch {
            togglePlayback(speakerController)
        }
    }

    /** 根据播放元数据刷新界面 */
    fun metadataUpdate(
        metadata: SpeakerPlayingMetadata,
        initDownloadInfo: Pair<DownloadStatus?, Int?>?
    ) {
        // Text fields are set first and the cover loads in its own coroutine; the button states
        // and track subscriptions below depend only on availableControls and the track's echo
        // info.
        binding.setMarqueeText(metadata.musicTitle)
        binding.setDescription(metadata.artist ?: "")
        binding.resourceDesc.text = metadata.specDesc

        // 无音源状态处理
        val noMedia = metadata.state == SpeakerMediaState.STOPPED && metadata.musicTitle.isNullOrEmpty()
        // Counts as no media only when the state is STOPPED and there is no title; a stopped state
        // that still has a title draws at full opacity.
        binding.noPlayTitle.isVisible = noMedia
        // 改变线条字体透明度
        val alpha = if (noMedia) 0.6f else 1f
        binding.tvTitle.alpha = alpha
        binding.tvThirdPlatform.alpha = alpha

        // 封面
        viewLifecycleScope.launch {
            // Both images load from the same image string, with the background flagged as a
            // blurred backdrop; a missing image is passed as an empty string.
            binding.ivCover.enableLog = false
            binding.ivCover.loadCover(metadata.image ?: "")
            binding.ivBg.showBlur = true
            binding.ivBg.isBackground = true
            binding.ivBg.loadCover(metadata.image ?: "")
        }

        // source Name
        binding.tvDuration.isVisible = !metadata.sourceType.sourceName.isNullOrEmpty()
        binding.tvDuration.text = metadata.sourceType.sourceName

        // 按钮
        val controls = metadata.availableControls

        // Radio and classification content are excluded. The play-mode and previous-button flags
        // apply only when this is true, while the next-button flag does not depend on it.
        val isCloudPlayMode = !metadata.isRadioContent() && !metadata.isDynaClassificationContent()

        // repeat / shuffle
        val isPlayModeActive =
            ControlsButton.canRepeat(controls) ||
                    ControlsButton.canShuffle(controls)
        // Repeat or shuffle availability goes to the liked variable, canPrevious to downloaded and
        // canNext to collected; the layout reads these variables.
        binding.setLiked(isCloudPlayMode && isPlayModeActive)

        // previous
        val showCollect = ControlsButton.canPrevious(controls)
        binding.setDownloaded(isCloudPlayMode && showCollect)

        // next
        val showNext = ControlsButton.canNext(controls)
        binding.setCollected(showNext)

        // 是否可以拖动进度条
        val canSeek = ControlsButton.canSeek(controls)
        binding.progress.canTouch = canSeek
        // 播放状态
        val canPlay = ControlsButton.canPlay(controls)
        val loading = ControlsButton.isLoading(controls)
        val pause = ControlsButton.canPause(controls)
        val stop = ControlsButton.canStop(controls)

        DynaLog.e("play button status : canPlay: $canPlay, canPause: $pause, canStop: $stop, allButtons: $controls")

        // The controller is enabled when any of play, pause or stop is offered. The play icon
        // shows when play is offered; otherwise, with only pause or only stop, the pause icon
        // shows. With none of the three, the button is disabled and shows play.
        if(canPlay || pause || stop){
            binding.setPlaying(true)
            binding.ivController.isEnabled = true
            binding.ivController.setImageResourceDebounce(
                when {
                    canPlay -> {
                        R.drawable.ic_play
                    }
                    pause -> {
                        R.drawable.ic_pause
                    }
                    else -> {
                        R.drawable.ic_pause
                    }
                }
            )
        } else{
            binding.setPlaying(false)
            binding.ivController.isEnabled = false
            binding.ivController.setImageResourceDebounce(R.drawable.ic_play)
        }

        // A null track cancels both subscriptions and forgets the observed key, so the next real
        // track subscribes fresh; both buttons are then hidden.
        val info = metadata.parseGoerdynaTrackEchoInfo()
        // 状态管理与去重
        if (info == null) {
            collectionStatusFlowJob?.cancel()
            downloadStatusFlowJob?.cancel()
            lastObservedContentType = null
            lastObservedEchoId = null
            updateCollectionStatusButton(info)
            updateDownloadStatusButton(info, null)
            return
        }
        // If the content type and echo id are the same, the live subscriptions are kept. This
        // means an update that only changes play state returns here, and its initDownloadInfo is
        // ignored.
        val contentTypeChanged = lastObservedContentType == null || lastObservedContentType != info.contentType
        val echoIdChanged = lastObservedEchoId == null || lastObservedEchoId != info.echoId
        if (!contentTypeChanged && !echoIdChanged) {
            // 内容未变化，无需重新订阅
            return
        }
        lastObservedContentType = info?.contentType
        lastObservedEchoId = info?.echoId
        // The old subscriptions are cancelled before new ones start, so late emissions for the
        // previous track cannot draw over the new one.
        collectionStatusFlowJob?.cancel()
        downloadStatusFlowJob?.cancel()

        collectionStatusFlowJob =
            launchInFragment(
                CollectionsHelper.getCollectionStatusFlow(
                    contentType = info.contentType,
                    echoId = info.echoId
                ).onEach {
                    updateCollectionStatusButton(info, it)
                }
            )
        updateDownloadStatusButton(info, initDownloadInfo)
    }

    /**
     * The toggle result goes to launchInFragment, the same launcher used for the collection and
     * download flows, and the click is then reported to the click tracker.
     */
    private fun onPlayModeClick(view: View, speakerController: SpeakerController) {
        launchInFragment(speakerController.togglePlayMode())
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Only adds set userEditCollect, so removing an item resets the heart without animating, while
     * adding one plays the animation on the next collected emission.
     */
    private fun onCollectionToggleClick(isCollected: Boolean,echoInfo: SpeakerEchoPathInfo){
        if (isCollected) {
            CollectionsHelper.deleteCollection(echoInfo.contentType, echoInfo.echoId)
        } else {
            userEditCollect = true
            CollectionsHelper.addCollection(echoInfo.contentType, echoInfo.echoId)
        }
    }

    /**
     * The status is the one captured when the click was last bound, and it is rebound on every
     * status change. DOWNLOADING pauses, PAUSED or FAILED restarts, and null, IDLE or QUEUED adds
     * a task and reports a download click. COMPLETED does nothing here. trackImmediate runs for
     * every tap before this branching.
     */
    private fun onDownloadButtonClick(status: DownloadStatus?, contentType: Int, echoId: Long){
        // 下载/暂停逻辑
        PlayTrackHelper.trackImmediate()
        when (status) {
            DownloadStatus.DOWNLOADING -> downloader.pauseDownload(contentType, echoId)
            DownloadStatus.PAUSED, DownloadStatus.FAILED -> downloader.startDownload(contentType, echoId, true)
            null, DownloadStatus.IDLE, DownloadStatus.QUEUED, DownloadStatus.COMPLETED -> {
                val notInDownloadList = status == null || status == DownloadStatus.IDLE || status == DownloadStatus.QUEUED
                if (notInDownloadList) {
                    downloader.addDownloadTask(contentType, echoId)
                    // 埋点
                    DynaAnalyticsUtils.trackClickAction(
                        cardInfo = AnalyticsCardInfoProperty.default,
                        pageInfo = AnalyticsPageInfoProperty(
                            pageName = "全屏播放器",
                        ),
                        contentInfo = AnalyticsContentInfoProperty(
                            contentId = echoId.toString(),
                            contentType = contentType.toString()
                        ),
                        clickType = AnalyticsClickType.ButtonClick,
                        buttonName = "下载",
                        listInfo = AnalyticsListInfoProperty(
                            performers = binding.getDescription(),
                        )
                    )
                }
            }
        }
    }

    private fun onPreviousClick(speakerController: SpeakerController){
        AppTrackEvent.PlayerPreviousClicked(PlayerContainer.FULL_PLAYER).track()
        viewLifecycleScope.launch {
            skipToPrevious(speakerController)
        }
    }

    private fun onNextClick(speakerController: SpeakerController){
        AppTrackEvent.PlayerNextClicked(PlayerContainer.FULL_PLAYER).track()
        viewLifecycleScope.launch {
            skipToNext(speakerController)
        }
    }

    private fun onPresetButtonClick(
        presetIndex: Int,
        speakerController: SpeakerController,
        playMetadata: SpeakerPlayingMetadata) {
        if (presetIndex >= 0) {
            // 移除预设
            showRemovePresetConfirmDialog(speakerController, presetIndex)
        } else {
            // 添加预设
            showSelectPresetPositionDialog(speakerController, playMetadata)
        }
    }


    /**
     * finish only schedules the activity to close, so the click tracking after it still runs.
     */
    private fun onCloseClick(view: View){
        requireActivity().finish()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

}
