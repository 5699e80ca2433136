/*
 * A single shared holder of the mini player's UI state: cover, title, subtitle, play and next
 * button states, visibility, rotation angle and vertical position, all exposed as state flows. On
 * each change of the current speaker, the init block switches its data source between the local
 * music player and the speaker controller's metadata. Only one source feeds the flows at a time,
 * because each switch cancels the previous observation job and waits for it to end. The click
 * handlers send commands to whichever source is current and log a tracking event.
 */
package com.solnodex.symphony.player.minibar

import com.fenvevia.solnodex_app.music.player.MusicPlayManager
import com.fenvevia.solnodex_app.music.player.MusicPlayerStatusManager
import com.solnodex.infra.tool.extensions.asFlowWithInitialValue
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.network.dyna.ControlsButton
import com.solnodex.symphony.common.data.network.dyna.SpeakerMediaState
import com.solnodex.symphony.common.utils.putToSp
import com.solnodex.symphony.common.utils.spFloat
import com.solnodex.symphony.helper.AppTrackEvent
import com.solnodex.symphony.helper.EchoInfoHelper
import com.solnodex.symphony.helper.PlayerContainer
import com.solnodex.symphony.media.videoplayer.MusicVideoPlayerStateHelper
import com.solnodex.symphony.speaker.manage.SpeakerController
import com.solnodex.symphony.speaker.manage.SpeakerManager
import com.solnodex.symphony.speaker.manage.SpeakerManagerEntrypoint
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.*
import splitties.init.appCtx

object MiniBarViewModel {

    private const val KEY_MINIBAR_Y_POSITION = "minibar_y_position"
    /**
     * Resolved once through the Hilt entry point when the object is first used, so the application
     * context must already be set.
     */
    private val speakerManager: SpeakerManager =
        EntryPointAccessors.fromApplication(appCtx, SpeakerManagerEntrypoint::class.java).speakerManager

    /**
     * Runs the combined visibility flow, the speaker observers and the controller commands; the
     * local observers switch to Main.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Default)
    private var observeJob: Job? = null
    private val defaultTitle = appCtx.getString(R.string.minibar_no_content)

    private val _cover = MutableStateFlow("")
    val cover = _cover.asStateFlow()
    private val _title = MutableStateFlow(defaultTitle)
    val title = _title.asStateFlow()
    private val _subtitle = MutableStateFlow("")
    val subtitle = _subtitle.asStateFlow()
    private val _isPlaying = MutableStateFlow(false)
    val isPlaying = _isPlaying.asStateFlow()
    private val _isPlayEnabled = MutableStateFlow(false)
    val isPlayEnabled = _isPlayEnabled.asStateFlow()
    private val _isNextEnabled = MutableStateFlow(false)
    val isNextEnabled = _isNextEnabled.asStateFlow()

    private val _isDefaultTitle = MutableStateFlow(true)
    val isDefaultTitle = _isDefaultTitle.asStateFlow()

    private val _containerMinibarShowStatus = MutableStateFlow(true)
    private val _minibarClosed = MutableStateFlow(false)
    /**
     * Shown only when a real title exists, the container allows it and the bar is not closed;
     * starting playback reopens a closed bar.
     */
    val minibarShowStatus = combine(
        _containerMinibarShowStatus,
        _isDefaultTitle,
        _minibarClosed,
        _isPlaying
    ) { containerShow, isDefaultTitle, closed, isPlaying ->
        val effectiveClosed = if (isPlaying) {
            // Side effect inside the combine: while playing, a stored close is cleared, so the bar
            // stays visible after playback later stops.
            if (closed) {
                _minibarClosed.value = false
            }
            false
        } else {
            closed
        }
        !isDefaultTitle && containerShow && !effectiveClosed
    }.stateIn(coroutineScope, SharingStarted.Lazily, false)

    /**
     * 当前的旋转角度
     */
    var rotationAngle = MutableStateFlow(0f)
        private set

    private var rotationAngelUpdateTime: Long = 0

    private var flutterRotationAngelUpdateTime: Long = 0

    /**
     * Prefers the native angle only if it was set more than 1000 ms after the last Flutter update.
     * For example, native at 5000 ms and Flutter at 4500 ms gives 5000 > 5500, which is false, so
     * the Flutter value is returned.
     */
    val initialRotation: Float
        get() {
            return if (rotationAngelUpdateTime > flutterRotationAngelUpdateTime + 1000) {
                rotationAngle.value
            } else {
                rotationUpdateStateFlow.value
            }
        }

    /**
     * Declared after rotationAngle because it copies that flow's starting value during object
     * initialization.
     */
    private val rotationUpdateStateFlow = MutableStateFlow(rotationAngle.value)

    val rotationUpdateFlow = rotationUpdateStateFlow.asStateFlow()

    /**
     * Holds -1f when no position has been saved yet.
     */
    private val _yPosition = MutableStateFlow(KEY_MINIBAR_Y_POSITION.spFloat() ?: -1f)
    val yPosition = _yPosition.asStateFlow()

    init {
        speakerManager.currentSpeakerStateFlow.onEach { speaker ->
            val controller = speakerManager.currentSpeakerController
            // A missing speaker or a missing controller both fall back to the local player.
            if (speaker == null || controller == null) {
                observeLocalMusicPlayStatus()
                return@onEach
            }
            observeSpeakerStatus(controller)
        }.launchIn(coroutineScope)
    }

    private fun observeLocalMusicPlayStatus() {
        val lastJob = observeJob
        lastJob?.cancel()
        // One parent job is shared by both local collectors, so a later switch cancels the pair
        // with a single call.
        val job = Job().also { observeJob = it }
        coroutineScope.launch(job + Dispatchers.Main) {
            // Waiting for the old job to finish keeps its last writes from landing after this
            // collector starts.
            lastJob?.join()
            MusicPlayManager.currentPlayLiveData.asFlowWithInitialValue().collectLatest {
                _cover.value = it?.pic ?: ""
                // Both buttons depend only on whether a current item exists.
                _isPlayEnabled.value = it != null
                _isNextEnabled.value = it != null
                if (it == null) {
                    _title.value = defaultTitle
                    _isDefaultTitle.value = true
                    _subtitle.value = ""
                } else {
                    _title.value = it.name
                    _isDefaultTitle.value = false
                    // This lookup runs inside the collector, so a newer track or source cancels it.
                    run {
                        // Items of this content type take the creator name directly and skip the
                        // lookup.
                        if (it.contentType == 118) {
                            _subtitle.value = it.creatorName ?: ""
                        } else {
                            _subtitle.value = updateSubtitleText(it.contentType, it.echoId)
                        }
                    }
                }
            }
        }

        coroutineScope.launch(job + Dispatchers.Main) {
            lastJob?.join()
            // If the status manager or its live data is null, the call chain skips collection and
            // isPlaying keeps its last value.
            MusicPlayManager.getMusicPlayerStatusManager()?.musicPlayerStatusLiveData?.asFlowWithInitialValue()?.collectLatest {
                _isPlaying.value = it?.playStatus == MusicPlayerStatusManager.PlayStatus.Playing
            }
        }
    }

    private fun observeSpeakerStatus(controller: SpeakerController) {
        val lastJob = observeJob
        lastJob?.cancel()
        observeJob = coroutineScope.launch {
            lastJob?.join()
            // Only these fields are compared, so a change in any other metadata field does not
            // re-run the collector.
            controller.playMetadata.distinctUntilChanged { a, b ->
                a.musicTitle == b.musicTitle &&
                    a.artist == b.artist &&
                    a.state == b.state &&
                    a.image == b.image &&
                    a.sourceType == b.sourceType &&
                    a.availableControls == b.availableControls
            }.collectLatest { metadata ->
                val title = metadata.musicTitle ?: ""
                _cover.value = metadata.image ?: ""
                if (metadata.state == SpeakerMediaState.STOPPED && title.isEmpty()) {
                    _title.value = defaultTitle
                    _isDefaultTitle.value = true
                } else if (metadata.state == SpeakerMediaState.LOADING && title.isEmpty()) {
                    _title.value = appCtx.getString(R.string.minibar_loading)
                    _isDefaultTitle.value = true
                } else {
                    _title.value = title
                    _isDefaultTitle.value = false
                }

                val availableControls = metadata.availableControls
                _isPlayEnabled.value = ControlsButton.canPlay(availableControls) ||
                    ControlsButton.canPause(availableControls) || ControlsButton.canStop(availableControls)
                // The speaker counts as playing when pause or stop is offered, not from its
                // reported state.
                _isPlaying.value = ControlsButton.canPause(availableControls) || ControlsButton.canStop(availableControls)
                _isNextEnabled.value = ControlsButton.canNext(availableControls)

                val info = metadata.parseGoerdynaTrackEchoInfo()
                _subtitle.value = updateSubtitleText(info?.contentType, info?.echoId)
            }
        }
    }

    /**
     * Returns an empty string when either key is missing or the lookup has no matching field. The
     * lookup runs on IO, and the fetched info's own content type decides whether the artist or the
     * album name is used.
     */
    private suspend fun updateSubtitleText(contentType: Int?, echoId: Long?): String {
        if (contentType == null || echoId == null) return ""
        return withContext(Dispatchers.IO) {
            val echoInfo = EchoInfoHelper.getEchoTrackInfo(contentType, echoId)
            when (echoInfo.contentType) {
                10 -> echoInfo.artist
                11, 12 -> echoInfo.albumName
                else -> null
            } ?: ""
        }
    }

    fun updateRotation(angle: Float) {
        rotationAngle.value = angle
        rotationAngelUpdateTime = System.currentTimeMillis()
    }

    fun updateRotationFromFlutter(angle: Float) {
        rotationUpdateStateFlow.value = angle
        flutterRotationAngelUpdateTime = System.currentTimeMillis()
    }

    fun updateYPosition(newY: Float) {
        // 竖向边界限制
        val MIN_Y_DP = 116f
        // The 116 dp minimum is converted to pixels. For example, at density 2.75 the minimum is
        // 319 px, so a drag to 200 is stored as 319.
        val minYPx = MIN_Y_DP * appCtx.resources.displayMetrics.density
        val valueY = if (newY < minYPx) minYPx else newY
        _yPosition.value = valueY
        // The clamped value is persisted, so the next launch starts from it.
        valueY.putToSp(KEY_MINIBAR_Y_POSITION)
    }

    fun hideMinibar() {
        _containerMinibarShowStatus.value = false
    }

    fun showMinibar() {
        _containerMinibarShowStatus.value = true
    }

    /**
     * isPlaying is set to false before closed is set, because the combine would otherwise see
     * playing and close together and clear the close at once.
     */
    fun closeMinibar() {
        handlePauseClick()
        _isPlaying.value = false
        _minibarClosed.value = true
    }

    fun handlePlayClick() {
        val controller = speakerManager.currentSpeakerController
        // This is called before either branch, so it runs for both local and speaker playback.
        MusicVideoPlayerStateHelper.onMusicStart()
        if (controller == null) {
            // The event is chosen from the state before the toggle, so a click on a playing track
            // is logged as a pause.
            if (MusicPlayManager.isPlaying()) {
                AppTrackEvent.PlayerPauseClicked(PlayerContainer.MINI_PLAYER).track()
            } else {
                AppTrackEvent.PlayerPlayClicked(PlayerContainer.MINI_PLAYER).track()
            }
            MusicPlayManager.toggleMusic()
            return
        }

        if (controller.playingStatus.value as Boolean) {
            AppTrackEvent.PlayerPauseClicked(PlayerContainer.MINI_PLAYER).track()

        } else {
            AppTrackEvent.PlayerPlayClicked(PlayerContainer.MINI_PLAYER).track()
        }
        coroutineScope.launch {
            // The command flow is only collected here, and its results are ignored; the UI updates
            // through the metadata observer.
            controller.togglePlay().collect()
        }
    }

    fun handleNextClick() {
        val controller = speakerManager.currentSpeakerController
        if (controller == null) {
            AppTrackEvent.PlayerNextClicked(PlayerContainer.MINI_PLAYER).track()
            MusicPlayManager.playNext()
        } else {
            AppTrackEvent.PlayerNextClicked(PlayerContainer.MINI_PLAYER).track()
            coroutineScope.launch {
                controller.playNext().collect()
            }
        }
        MusicVideoPlayerStateHelper.onMusicStart()
    }

    fun handlePauseClick() {
        val controller = speakerManager.currentSpeakerController
        AppTrackEvent.PlayerPauseClicked(PlayerContainer.MINI_PLAYER).track()
        if (controller == null) {
            // On the local path this releases the player rather than toggling it.
            MusicPlayManager.releaseMusicPlayer()
        } else if (controller.playingStatus.value as Boolean) {
            coroutineScope.launch {
                controller.togglePlay().collect()
            }
        }
    }
}
