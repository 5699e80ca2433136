/*
 * Acts as the app-wide audio playback coordinator. It binds to PlayService, takes the binder as
 * the player controller and reads its MusicPlayerStatusManager for the current list, index, mode
 * and speed. A track change moves through getSongInfoAndPrepare, which asks the current processor
 * for song details over RxJava. The result lands in onSongInfoLoaded or onSongInfoError, which
 * sync the status manager and call preparePlay; that step runs an interception check before
 * PreparePlayObserver starts the audio. State reaches the UI through LiveData and
 * StateFlow/SharedFlow, with a 100 ms handler loop refreshing progress. Most calls do nothing
 * until the service has connected.
 */
package com.fenvevia.solnodex_app.music.player

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.fenvevia.solnodex_app.R
import com.fenvevia.solnodex_app.music.audiofocus.AudioFocusHelper
import com.fenvevia.solnodex_app.music.bean.EchoInfo
import com.fenvevia.solnodex_app.music.eventtrack.SubscribeTimeManage
import com.fenvevia.solnodex_app.music.player.MusicPlayerStatusManager.PlayStatus
import com.fenvevia.solnodex_app.music.player.MusicPlayerStatusManager.PlaybackMode
import com.fenvevia.solnodex_app.music.player.bean.MusicPlayerChangePlayBean
import com.fenvevia.solnodex_app.music.service.PlayService
import com.fenvevia.solnodex_app.music.vm.BasePlayableAlbumProcessor
import com.fenvevia.solnodex_app.music.vm.CardPlayProcessor
import com.fenvevia.solnodex_app.music.vm.MyMusicPlayProcessor
import com.fenvevia.solnodex_app.music.vm.PreviewAudioPlayProcessor
import com.fenvevia.solnodex_app.util.MusicChangeTooFastChecker
import com.solnodex.analytics.DynaAnalyticsUtils
import com.solnodex.analytics.data.AnalyticsAudioPlayProperty
import com.solnodex.baseutil.ContextUtil
import com.solnodex.common.base.BaseViewModel
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.default
import com.solnodex.infra.tool.network.isNetworkOnline
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.common.data.solnodex.bean.items.base.BaseAlbumItemInfoBean
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import com.solnodex.symphony.common.data.solnodex.bean.items.detail.Play
import com.solnodex.symphony.common.data.solnodex.bean.items.playable.EpisodesPlayable
import com.solnodex.symphony.common.data.solnodex.bean.music.bean.canChangeSpeed
import com.solnodex.symphony.common.data.network.dyna.GoerdynaContentSource
import com.solnodex.symphony.common.utils.AppStateHelper
import com.solnodex.symphony.common.utils.putToSp
import com.solnodex.symphony.common.utils.spClean
import com.solnodex.symphony.common.utils.spInt
import com.solnodex.user.bean.UserPlaySetting.PlaySpeed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlin.random.Random
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable

/**
 * A singleton, so all screens share one player state. Its init block binds the service on first
 * access to the object.
 */
object MusicPlayManager : BaseViewModel() {

    private const val KEY_LAST_PLAY_ALBUM_TYPE = "KEY_LAST_PLAY_ALBUM_TYPE"
    /**
     * Holds the playback mode as an int. Only setPlaybackMode writes it, and only while the
     * current processor's feature is PLAY_MODE; loadInitialData reads it and cleanUserData clears
     * it.
     */
    private const val SP_KEY_CURRENT_PLAY_BACK = "SP_KEY_CURRENT_PLAY_BACK"


    /**
     * Set only in onServiceConnected, so every call made through it before binding does nothing.
     */
    internal var playController: NewDefaultPlayerManager? = null
    /**
     * The processor whose musicPlayerChangePlayBean holds the active list and position. It is
     * swapped in playMusicWithProcessor and set to null in releaseMusicPlayer, and
     * getSongInfoAndPrepare returns early while it is null.
     */
    internal var playableAlbumProcessor: BasePlayableAlbumProcessor<out BaseAlbumItemInfoBean>? = null
    internal var releasePlayController = false
    /**
     * Taken from the controller's musicPlayerBean once the service connects. It is the single
     * source for the current item, index, playlist, mode and speed.
     */
    internal var playerStatusManager: MusicPlayerStatusManager? = null
    internal var currentPlayTag: EpisodesBean? = null
    internal var lastCurrentPlay: EpisodesBean? = null
    /**
     * Holds the in-flight song-detail request. It is disposed before each new request, so only the
     * latest track's result reaches onSongInfoLoaded or onSongInfoError.
     */
    internal var requestPlayableBeanDisposable: Disposable? = null

    /**
     * Read by onTimeListener to decide whether the current second counts as listening time.
     */
    internal var isPlaying = false

    /** 用户是否在拖拽进度条 */
    var isDragProgress = false


    /**
     * Changes only when setSpeed is allowed to apply the requested speed, so it keeps the last
     * permitted speed even while DEFAULT is forced on the player.
     */
    private val _speedStateFlow = MutableStateFlow(PlaySpeed.DEFAULT)
    val speedStateFlow: StateFlow<PlaySpeed> = _speedStateFlow.asStateFlow()

    val currentPlayLiveData = MutableLiveData<EpisodesBean>()
    val currentAlbumLiveData = MutableLiveData<BaseAlbumItemInfoBean>()
    /**
     * First is the position and second is the duration, both in milliseconds. The Pause, Next and
     * Pre events divide first by 1000 to get seconds played, so 95400 becomes 95.
     */
    val currentPlayTimeLiveData = MutableLiveData<Pair<Long, Long>>()
    /**
     * First is the formatted position and second is the remaining time, or "--:--" when the
     * remaining time can't be shown.
     */
    val currentPlayTimeStringLiveData = MutableLiveData<Pair<String, String>>()

    /**
     * An IO scope used only to emit into flows, so callers on the main thread never suspend.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * Has no replay or buffer, so an emit with no collectors returns at once and the event is
     * lost.
     */
    internal val _playRecordEventFlow = MutableSharedFlow<PlayRecordEvent>()
    val playRecordEventFlow: SharedFlow<PlayRecordEvent> = _playRecordEventFlow.asSharedFlow()

    /**
     * Replay 1 gives new collectors the last playlist at once. Its replayCache also carries
     * hasMoreData forward when a new list is emitted without fresh paging info.
     */
    internal val _playListStateFlow = MutableSharedFlow<PlaylistStateEntity>(replay = 1)
    val playListShareFlow: SharedFlow<PlaylistStateEntity> = _playListStateFlow.asSharedFlow()

    internal val _cardPlayStateChangeShareFlow = MutableSharedFlow<CardPlayStateChangeEntity>()
    val cardPlayStateChangeShareFlow: SharedFlow<CardPlayStateChangeEntity> = _cardPlayStateChangeShareFlow.asSharedFlow()

    internal val _playerStatusEventFlow = MutableSharedFlow<PlayerStatusEvent>()
    val playerStatusEventFlow: SharedFlow<PlayerStatusEvent> = _playerStatusEventFlow.asSharedFlow()

    /**
     * Written by setPlayStatus and pauseMusic. It reflects the last reported state, not a live
     * query of the controller.
     */
    internal val _playingStatusFlow = MutableStateFlow(false)
    val playingStatusFlow: StateFlow<Boolean> = _playingStatusFlow.asStateFlow()

    /**
     * Set from the processor in playMusicWithProcessor each time a processor becomes active.
     */
    internal val _supportPlaylistStateFlow = MutableStateFlow(false)
    val supportPlaylistStateFlow: StateFlow<Boolean> = _supportPlaylistStateFlow.asStateFlow()

    internal val _supportPlayerFeatureStateFlow = MutableStateFlow(SupportFeature.NONE)
    val supportPlayerFeatureStateFlow: StateFlow<SupportFeature> = _supportPlayerFeatureStateFlow.asStateFlow()

    /**
     * Reset to UNKNOWN by releaseMusicPlayer.
     */
    internal val _currentPlaySourceStateFlow = MutableStateFlow(GoerdynaContentSource.UNKNOWN)
    val currentPlaySourceStateFlow: StateFlow<GoerdynaContentSource> = _currentPlaySourceStateFlow.asStateFlow()

    internal val _playingAlbumDetailsStateFlow = MutableStateFlow<EchoInfo?>(null)
    val playingAlbumDetailsStateFlow: StateFlow<EchoInfo?> = _playingAlbumDetailsStateFlow.asStateFlow()

    var currentEchoReferrer: String = ""
        internal set

    //记录播放时长
    private var sensorPlayDuration: Long = 0
    /**
     * Adds one for each tick while isPlaying is true; for example, 90 ticks while playing give 90.
     * sensorTrack reports this total and then sets it back to zero.
     */
    internal val onTimeListener = object : SubscribeTimeManage.OnTimeListener {
        override fun oneSecond() {
            if (isPlaying) {
                sensorPlayDuration += 1
            }
        }
    }

    //是否在聚焦的时候立即开始播放
    private var autoPlayWhenGainFocus = false

    /**
     * Every kind of focus loss pauses with auto-resume armed, including the duckable kind, so the
     * next gain restarts playback. A gain after a user pause does nothing.
     */
    private val audioFocusRequestListener = object : AudioFocusHelper.AudioFocusRequestListener {
        override fun onGain() {
            DynaLog.e("MusicPlayManager onGain $autoPlayWhenGainFocus")
            if (autoPlayWhenGainFocus) {
                autoPlayWhenGainFocus = false
                // Passes false so resuming does not request focus again from inside the focus
                // callback.
                playMusic(false)
            }
        }

        override fun onLoss() {
            DynaLog.e("MusicPlayManager onLoss")
            playController?.let {
                // Passes true, which sets autoPlayWhenGainFocus so onGain will resume playback.
                if (it.isPlaying()) pauseMusic(true)

            }
        }

        override fun onLossTransient() {
            playController?.let {
                if (it.isPlaying()) pauseMusic(true)
            }

        }

        override fun onLossTransientCanDuck() {
            playController?.let {
                if (it.isPlaying()) pauseMusic(true)
            }
        }
    }


    /**
     * setPlaybackMode may write the mode back right after the clear, but only if the current
     * feature is PLAY_MODE.
     */
    fun cleanUserData() {
        SP_KEY_CURRENT_PLAY_BACK.spClean()
        setPlaybackMode(PlaybackMode.ListLoop)
        //重置为默认速度
        val defaultSpeed = PlaySpeed.DEFAULT
        // The speed is saved explicitly because setSpeed saves only when both the current item and
        // the processor allow speed changes.
        defaultSpeed.save()

        setSpeed(defaultSpeed)
    }


    /**
     * 是否在随机播放模式下
     */
    fun isInRandomCycle(): Boolean {
        // Goes through the playbackMode getter, which returns ListLoop while no status manager
        // exists.
        return playbackMode == PlaybackMode.RandomCycle
    }


    /**
     * Binds with BIND_AUTO_CREATE using the app context. If the binder is not a
     * NewDefaultPlayerManager, nothing is set. The order matters: initPlayer and loadInitialData
     * need playerStatusManager already assigned, or setPlaybackMode would not reach the status
     * manager.
     */
    init {
        //绑定播放服务
        ContextUtil.getContext().bindService(
            Intent(ContextUtil.getContext(), PlayService::class.java),
            object : ServiceConnection {
                override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                    (service as? NewDefaultPlayerManager)?.let { defaultPlayerManger ->
                        playController = defaultPlayerManger.apply {
                            init()
                        }
                        //获取当前播放歌曲的Bean实例
                        playerStatusManager = playController?.musicPlayerBean
                        initPlayer()
                        loadInitialData()
                    }
                }

                override fun onServiceDisconnected(name: ComponentName?) {
                }

            }, Context.BIND_AUTO_CREATE
        )
    }

    /**
     * Uses the looper of the first thread to access the object, or else the main looper. The
     * LiveData value writes in updateProgress need this to be the main thread.
     */
    private val handler = Handler(Looper.myLooper() ?: Looper.getMainLooper())
    /**
     * Posts itself again after each update, forming a loop every 100 ms. initPlayer starts it
     * once, one second after the service connects.
     */
    private val progressRunnable: Runnable = Runnable {
        updateProgress()
        startProgressTimer()
    }

    /**
     * Read during object initialisation, which normally happens before the service connects; with
     * a null status manager it starts as ListLoop. Later, setPlaybackMode keeps it in sync.
     */
    private val _playModeStateFlow = MutableStateFlow(playbackMode)
    val playModeStateFlow: StateFlow<PlaybackMode> = _playModeStateFlow.asStateFlow()

    val playbackMode: PlaybackMode
        get() = playerStatusManager?.playbackMode ?: PlaybackMode.ListLoop

    private fun initPlayer() {
        handler.postDelayed({
            startProgressTimer()
        }, 1000)

        playController?.addListener(object : PlayerListener() {

            override fun onPlayerError(code: Int, msg: String?) {
                DynaLog.e("onPlayerError code=$code msg=$msg")
            }

            override fun onPlayerStateChanged(
                playWhenReady: Boolean,
                oldPlayStatus: Int,
                newPlayStatus: Int
            ) {
                DynaLog.e("onPlayerStateChanged oldPlayStatus: $oldPlayStatus, newPlayStatus: $newPlayStatus")

                // Only REPLAY, PAUSE and COMPLETED are handled. Any other status is logged and
                // ignored.
                when (newPlayStatus) {
                    DefaultPlayer.Status.REPLAY -> {
                        setPlayStatus(true)
                    }

                    DefaultPlayer.Status.PAUSE -> {
                        setPlayStatus(false)
                    }

                    // On completion, the player pauses and card listeners get this card's id (-1
                    // when the processor is not a CardPlayProcessor) with position 0 and an empty
                    // list. The state is marked paused before the next track is chosen.
                    DefaultPlayer.Status.COMPLETED -> {
                        //通知专门在播放的卡片，某首歌播放完了
                        playController?.pauseAudio()
                        _cardPlayStateChangeShareFlow.safeEmit(
                            CardPlayStateChangeEntity(
                                (playableAlbumProcessor as? CardPlayProcessor)?.cardId ?: -1, 0, emptyList()
                            )
                        )
                        setPlayStatus(false)

                        // SingleCycle and RandomCycle emit Loop and advance after 500 ms. ListLoop
                        // calls playNext at once. playNext may still drop the call if
                        // MusicChangeTooFastChecker refuses it.
                        if (playbackMode == PlaybackMode.SingleCycle) {
                            _playRecordEventFlow.safeEmit(PlayRecordEvent.Loop)
                            handler.postDelayed({ playNext() }, 500)
                            return
                        }
                        DynaLog.e("收到播放完成信号：${playerStatusManager?.playbackMode}")

                        if (playerStatusManager?.playbackMode == PlaybackMode.RandomCycle) {
                            _playRecordEventFlow.safeEmit(PlayRecordEvent.Loop)
                            handler.postDelayed({ playNext() }, 500)
                            return
                        }
                        playNext()
                    }
                }

            }
        })
    }

    private fun startProgressTimer() {
        handler.postDelayed(progressRunnable, 100L)
    }

    /**
     * Skipped while the user drags, so the seek bar is not overwritten. Any IllegalStateException
     * in the body skips only that tick, because progressRunnable reschedules after this returns.
     */
    private fun updateProgress() {
        if (isDragProgress) return

        try {
            val totalTime = getCurrentItem()?.duration ?: 0L
            val currentTime = playController?.getCurrentPosition() ?: 0L
            val currentTimeTransform = formatTime(currentTime)
            // Example: 60000 of 240000 ms gives 60000*10001/240000 = 2500.25, so 2500. With a
            // total of 0, the float division gives NaN (position 0, so 0) or Infinity (so
            // Long.MAX_VALUE).
            val progress = (currentTime * 10001f / totalTime).toLong()
            val remainTime = totalTime - currentTime

            // 时间信息显示逻辑
            val showRemainTime = if (totalTime > 0 && currentTime >= 0 && currentTime <= totalTime && remainTime > 0) {
                formatTime(remainTime)
            } else {
                "--:--"
            }

            // 如果当前有播放内容，显示正常进度
            if (getCurrentItem() != null) {
                currentPlayTimeStringLiveData.value = Pair(currentTimeTransform, showRemainTime)
                currentPlayTimeLiveData.value = Pair(currentTime, totalTime)
            } else {
                // 没有播放内容，显示默认值
                currentPlayTimeStringLiveData.value = Pair("00:00", "00:00")
                currentPlayTimeLiveData.value = Pair(0L, 0L)
            }

            playerStatusManager?.setProgress(progress)
        } catch (e: IllegalStateException) {
            DynaLog.d("updateProgress - > IllegalStateException")
        }
    }

    /**
     * Hours are folded into the minutes field. For example, 3725000 ms gives 1 h, 2 min and 5 s,
     * shown as "62:05", and 5000 ms gives "00:05". Because hours are taken mod 24, 25 hours shows
     * as 1 hour.
     */
    fun formatTime(timeMs: Number?): String {
        if (timeMs == null) return "00:00"
        val seconds = (timeMs.toLong() / 1000L).toInt() % 60
        val minutes = (timeMs.toLong() / 60000L % 60L).toInt()
        val hours = (timeMs.toLong() / 3600000L % 24L).toInt()
        if (hours > 0) {
            return String.format("%02d:%02d", hours * 60 + minutes, seconds)
        }
        return String.format("%02d:%02d", minutes, seconds)
    }

    private fun tryRequestFocus() {
        AudioFocusHelper.requestAudioFocus(audioFocusRequestListener)
    }

    fun releaseFocus() {
        AudioFocusHelper.abandonAudioFocus(audioFocusRequestListener)
    }

    // 在IO协程中发送事件，避免挂起调用方
    private fun <T> MutableSharedFlow<T>.safeEmit(value: T) {
        coroutineScope.launch {
            emit(value)
        }
    }

    /**
     * Lets other files emit into these flows, since the extension form is private.
     */
    internal fun <T> safeEmit(flow: MutableSharedFlow<T>, value: T) = flow.safeEmit(value)

    /**
     * 请求播放，默认先尝试获取焦点
     */
    @JvmOverloads
    fun playMusic(requestFocus: Boolean = true) {
        // Focus is requested even when there is no current item; the null check comes after it.
        DynaLog.i("onclick playMusic currentItem：${getCurrentItem()?.name} requestFocus:$requestFocus")
        if (requestFocus) {
            tryRequestFocus()
        }
        if (getCurrentItem() == null) return
        playableAlbumProcessor?.playWhenReady = true
        // An item that is not yet an EpisodesPlayable has no loaded details, so it goes through
        // the processor to fetch them at the current index. A loaded item just resumes with
        // setNeedPlay(true).
        if (getCurrentItem() !is EpisodesPlayable) {
            val playPosition = playerStatusManager?.getIndex() ?: 0
            playMusicWithProcessor(playPosition)

        } else {
            _playRecordEventFlow.safeEmit(PlayRecordEvent.Start)
            playController?.setNeedPlay(true)
        }
    }

    /**
     * The default false means a user-initiated pause is not undone by a later focus gain. The
     * Pause event and the analytics report describe the item as it stands at the moment of
     * pausing.
     */
    fun pauseMusic(autoPlayWhenGainFocus: Boolean = false) {
        DynaLog.e("pauseMusic")
        _playRecordEventFlow.safeEmit(PlayRecordEvent.Pause(
            getCurrentItem()?.echoId ?: 0L,
            getCurrentItem()?.contentType ?: 0,
            (currentPlayTimeLiveData.value?.first ?: 0L) / 1000L,
            getCurrentItem()?.duration
        ))
        // The flag that onGain reads; true only when called from the focus listener.
        this.autoPlayWhenGainFocus = autoPlayWhenGainFocus
        playController?.pauseAudio()
        _playingStatusFlow.value = false
        sensorTrack()
        playerStatusManager?.setPlayStatus(PlayStatus.Paused)
    }

    /**
     * delta is in seconds and may be negative; the result is clamped at 0 but not at the duration.
     * For example, 5000 ms with delta -10 gives -5000, then 0, and 30000 ms with delta 15 gives
     * 45000.
     */
    fun playForward(delta: Int) {
        val targetPosition = (playController?.getCurrentPosition() ?: 0L) + delta * 1000L
        val seek = if (targetPosition >= 0L) targetPosition else 0L
        DynaLog.e("设置的进度是 ：$seek")
        setCurrentPlaySeek(seek)
    }


    /**
     * 播放下一首
     */
    fun playNext() {
        // Throttled by MusicChangeTooFastChecker. The Next event is emitted before the index
        // moves, so it describes the track being left.
        if (!MusicChangeTooFastChecker.canStart()) {
            return
        }
        _playRecordEventFlow.safeEmit(PlayRecordEvent.Next(
            getCurrentItem()?.echoId ?: 0L,
            getCurrentItem()?.contentType ?: 0,
            (currentPlayTimeLiveData.value?.first ?: 0L) / 1000L,
            getCurrentItem()?.duration
        ))
        tryRequestFocus()
        val nextIndexInPlayingList = playerStatusManager?.getIndex().default()
        // processor.checkNextIndex makes the final decision from the current index and the
        // mode-based candidate.
        val nextIndexInOriginalList = playerStatusManager?.getNextAvailableIndexInOriginalListByPlayModel(nextIndexInPlayingList).default()

        playableAlbumProcessor?.let { processor ->
            val curPosition = processor.checkNextIndex(
                playerStatusManager?.getIndex().default(), nextIndexInOriginalList
            )

            val currentListSize = processor.musicPlayerChangePlayBean?.songAlbumListBean?.items?.size ?: 0
            // A position at or past the item count returns with nothing changed. After a
            // completion at the end of the list, the player therefore stays paused.
            if (curPosition >= currentListSize) {
                return
            }
            playerStatusManager?.setIndex(curPosition)
            // The old audio is cleared before the new item loads, and playWhenReady is set on both
            // the processor and its bean so the next prepare starts playback.
            playController?.clear()
            processor.playWhenReady = true

            // Captured before being overwritten, so sensorTrack reports the position of the track
            // being left.
            val lastPosition = processor.musicPlayerChangePlayBean?.position
            processor.musicPlayerChangePlayBean?.position = curPosition
            processor.musicPlayerChangePlayBean?.playWhenReady = true
            DynaLog.i("playNext position:$curPosition ${processor.musicPlayerChangePlayBean}")
            processor.musicPlayerChangePlayBean?.let { bean ->
                getSongInfoAndPrepare(bean, null, lastPosition)
            }
        }
    }

    /**
     * 当前音频不可播放时跳到下一首
     */
    private fun skipToNextInternal() {
        // Same flow as playNext, but without the throttle or the Next event. It is called from
        // onSongInfoLoaded for unplayable items, so a run of them is skipped one after another.
        tryRequestFocus()
        val nextIndexInPlayingList = playerStatusManager?.getIndex().default()
        val nextIndexInOriginalList = playerStatusManager?.getNextAvailableIndexInOriginalListByPlayModel(nextIndexInPlayingList).default()

        playableAlbumProcessor?.let { processor ->
            val curPosition = processor.checkNextIndex(
                playerStatusManager?.getIndex().default(), nextIndexInOriginalList
            )

            val currentListSize = processor.musicPlayerChangePlayBean?.songAlbumListBean?.items?.size ?: 0
            if (curPosition >= currentListSize) {
                DynaLog.w("skipToNextInternal: 没有更多可播放的音频")
                return
            }
            playerStatusManager?.setIndex(curPosition)
            playController?.clear()
            processor.playWhenReady = true

            val lastPosition = processor.musicPlayerChangePlayBean?.position
            processor.musicPlayerChangePlayBean?.position = curPosition
            processor.musicPlayerChangePlayBean?.playWhenReady = true
            DynaLog.i("skipToNextInternal position:$curPosition")
            processor.musicPlayerChangePlayBean?.let { bean ->
                getSongInfoAndPrepare(bean, null, lastPosition)
            }
        }
    }

    /**
     * No trackPosition is passed, so for a processor that is not a card, sensorTrack falls back to
     * the bean's position, which already holds the new index.
     */
    fun playTargetEchoInCurrentPlaylist(contentType: Int, echoId: Long) {
        if (!MusicChangeTooFastChecker.canStart()) {
            return
        }
        _playRecordEventFlow.safeEmit(PlayRecordEvent.Next(
            getCurrentItem()?.echoId ?: 0L,
            getCurrentItem()?.contentType ?: 0,
            (currentPlayTimeLiveData.value?.first ?: 0L) / 1000L,
            getCurrentItem()?.duration
        ))
        tryRequestFocus()
        // Falls back to 0 when the status manager is missing.
        val nextIndexInOriginalList = playerStatusManager?.getTargetEchoIndexInOriginalList(contentType, echoId) ?: 0
        val currentListSize = playableAlbumProcessor?.musicPlayerChangePlayBean?.songAlbumListBean?.items?.size ?: 0
        if (nextIndexInOriginalList >= currentListSize) {
            return
        }
        playerStatusManager?.setIndex(nextIndexInOriginalList)
        playController?.clear()
        playableAlbumProcessor?.playWhenReady = true

        playableAlbumProcessor?.musicPlayerChangePlayBean?.position = nextIndexInOriginalList
        playableAlbumProcessor?.musicPlayerChangePlayBean?.playWhenReady = true
        DynaLog.i("playNext position:$nextIndexInOriginalList ${playableAlbumProcessor?.musicPlayerChangePlayBean}")
        playableAlbumProcessor?.musicPlayerChangePlayBean?.let { bean ->
            getSongInfoAndPrepare(bean)
        }
    }

    /**
     * 切换播放状态
     */
    fun toggleMusic() {
        // Throttled. It decides from the controller's live isPlaying, not from playingStatusFlow.
        if (!MusicChangeTooFastChecker.canStart()) return
        if (getCurrentItem() == null) return
        if (playController?.isPlaying() == true) {
            pauseMusic()
        } else playMusic()
    }

    /**
     * 播放上一首
     */
    fun playPrevious() {
        // The index is computed by play mode from the status manager, and a null index becomes 0.
        // The previous bean position is kept for analytics.
        if (!MusicChangeTooFastChecker.canStart()) return
        if (playableAlbumProcessor?.musicPlayerChangePlayBean == null) return
        _playRecordEventFlow.safeEmit(PlayRecordEvent.Pre(
            getCurrentItem()?.echoId ?: 0L,
            getCurrentItem()?.contentType ?: 0,
            (currentPlayTimeLiveData.value?.first ?: 0L) / 1000L,
            getCurrentItem()?.duration
        ))
        tryRequestFocus()
        playController?.clear()
        val originalIndex = playerStatusManager?.getIndex()
        val curPosition = if (originalIndex != null) {
            playerStatusManager?.getPreviousAvailableIndexInOriginalListByPlayMode(originalIndex) ?: 0
        } else {
            0
        }
        playerStatusManager?.setIndex(curPosition)
        playableAlbumProcessor?.playWhenReady = true
        val lastPosition = playableAlbumProcessor?.musicPlayerChangePlayBean?.position
        playableAlbumProcessor?.musicPlayerChangePlayBean?.position = curPosition
        playableAlbumProcessor?.musicPlayerChangePlayBean?.playWhenReady = true

        playableAlbumProcessor?.musicPlayerChangePlayBean?.let {
            getSongInfoAndPrepare(it, null, lastPosition)
        }
    }


    /**
     * 更新当前播放列表和当前位置
     */
    fun updateCurrentPlaylist(newPlaylist: List<EpisodesBean>, newIndex: Int) {
        // The status manager gets the new list by reference. The processor's bean is updated in
        // place.
        playerStatusManager?.setPlayList(newPlaylist)
        playerStatusManager?.setIndex(newIndex)

        playableAlbumProcessor?.apply {
            position = newIndex
            musicPlayerChangePlayBean?.let { bean ->
                @Suppress("UNCHECKED_CAST")
                val mutablePlayList = bean.songAlbumListBean.items as? MutableList<EpisodesBean>
                // Replaced only when the bean's items are really a MutableList; otherwise the
                // items stay as they were, though total and position are still updated.
                mutablePlayList?.let {
                    it.clear()
                    it.addAll(newPlaylist)
                }

                //更新总长度
                bean.songAlbumListBean.total = newPlaylist.size

                bean.position = newIndex
            }
        }
        // hasMoreData comes from the last emitted state and is false when none exists.
        coroutineScope.launch {
            _playListStateFlow.emit(
                PlaylistStateEntity(newPlaylist, _playListStateFlow.replayCache.lastOrNull()?.hasMoreData ?: false)
            )
        }
        DynaLog.d("updateCurrentPlaylist: 列表大小=${newPlaylist.size}, 新索引=$newIndex")
    }

    /**
     * Does nothing without an active processor. Otherwise it reuses the entry point, which also
     * refreshes the support flags.
     */
    fun playMusicWithProcessor(position: Int) {
        DynaLog.e("playMusicWithPosition position:$position")
        playableAlbumProcessor?.let { processor ->
            processor.position = position
            processor.playWhenReady = true
            playController?.clear()
            playMusicWithProcessor(processor)
        }
    }

    /**
     * 播放的入口
     */
    fun playMusicWithProcessor(processor: BasePlayableAlbumProcessor<out BaseAlbumItemInfoBean>) {
        // A processor that needs the network shows a toast and stops when offline, before any
        // state changes.
        if (!processor.supportOfflinePlay() && !isNetworkOnline()) {
            DynaToast.show(R.string.net_error)
            return
        }
        // MainScope dispatches on Dispatchers.Main, so the processor swap happens on a later
        // main-loop pass; code running right after this call still sees the old processor. The
        // previous processor is passed on so analytics report the source being left.
        MainScope().launch {
            val lastProcessor = playableAlbumProcessor
            playableAlbumProcessor = processor
            _supportPlaylistStateFlow.value = processor.supportedPlaylist()
            _supportPlayerFeatureStateFlow.value = processor.supportedFeature() ?: SupportFeature.NONE
            // supportedFeature returns a single value, so a processor that reports SPEED never
            // gets play-mode support, and the reverse.
            playerStatusManager?.setSupportPlayMode(processor.supportedFeature() == SupportFeature.PLAY_MODE)
            processor.musicPlayerChangePlayBean?.let { playBean ->
                handleProcessorPlay(playBean, lastProcessor)
            }
        }
    }

    internal fun handleProcessorPlay(
        playBean: MusicPlayerChangePlayBean,
        lastProcessor: BasePlayableAlbumProcessor<out BaseAlbumItemInfoBean>?
    ) {
        // A second main-scope dispatch, so the detail request starts one more loop pass later.
        MainScope().launch {
            getSongInfoAndPrepare(playBean, lastProcessor)
        }
    }

    /**
     * The fallback plays the list entry itself from its initSeekDuration and mirrors
     * onSongInfoLoaded's state updates. bean.position must be a valid index and the element an
     * EpisodesBean, or the cast and lookup throw.
     */
    fun onSongInfoError(
        bean: MusicPlayerChangePlayBean,
        processor: BasePlayableAlbumProcessor<*>?,
        error: Throwable
    ) {
        val lastPosition = bean.position
        val list = bean.songAlbumListBean.items
        val current = list[lastPosition] as EpisodesBean
        DynaToast.show(R.string.net_error)
        tryRequestFocus()
        playerStatusManager?.album = bean.albumBean
        playerStatusManager?.setPlayList(list)
        playerStatusManager?.setIndex(lastPosition)
        preparePlay(bean, current, current.initSeekDuration)
        syncSpeed(current)
        playerStatusManager?.playList?.let { playList ->
            coroutineScope.launch {
                if (processor is CardPlayProcessor) {
                    _cardPlayStateChangeShareFlow.emit(CardPlayStateChangeEntity(processor.cardId, lastPosition, list))
                }
                _playListStateFlow.emit(
                    PlaylistStateEntity(playList, _playListStateFlow.replayCache.lastOrNull()?.hasMoreData ?: false)
                )
            }
        }
    }

    /**
     * Always uses the current playableAlbumProcessor to fetch details, whichever processor owns
     * playBean. The load-more listener is the one place where hasMoreData comes from the source;
     * it appends to the status manager's list and emits the combined list.
     */
    internal fun getSongInfoAndPrepare(
        playBean: MusicPlayerChangePlayBean,
        lastProcessor: BasePlayableAlbumProcessor<out BaseAlbumItemInfoBean>? = null,
        trackPosition: Int? = null
    ) {
        val processor = playableAlbumProcessor ?: return
        playBean.onLoadMoreListener = { list, hasMoreData ->
            DynaLog.e("MusicPlayManager onLoadMore ${System.identityHashCode(list)}")
            playerStatusManager?.musicPlayerStatus?.baseSongListBean = playBean.songAlbumListBean
            playerStatusManager?.appendPlayList(list)
            playerStatusManager?.playList?.let {
                coroutineScope.launch {
                    _playListStateFlow.emit(PlaylistStateEntity(it, hasMoreData))
                }
            }
        }
        // Runs before the request, while getCurrentItem is still the outgoing track.
        sensorTrack(lastProcessor, trackPosition)
        requestPlayableBeanDisposable?.dispose()
        requestPlayableBeanDisposable = processor.getSongDetail()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                onSongInfoLoaded(playBean, processor, it)
            }
            .doOnError {
                onSongInfoError(playBean, processor, it)
            }
            .subscribe({}, {})
    }

    /**
     * An echo that is not playable is skipped through skipToNextInternal before any state is
     * touched. Otherwise the status manager takes the bean's album, list and position.
     */
    fun onSongInfoLoaded(
        bean: MusicPlayerChangePlayBean,
        processor: BasePlayableAlbumProcessor<*>?,
        playable: EpisodesPlayable
    ) {
        DynaLog.e("获取歌曲信息成功  当前专辑的ID:${playable.echoId}  当前歌曲${playable.name}")
        if (!playable.isPlayableEcho()) {
            DynaLog.w("音频已下架，跳过播放：${playable.echoId}")
            skipToNextInternal()
            return
        }
        tryRequestFocus()
        playerStatusManager?.album = bean.albumBean
        val songList = bean.songAlbumListBean.items
        playerStatusManager?.setPlayList(songList)
        val currentPosition = bean.position
        playerStatusManager?.setIndex(currentPosition)

        // Prepares the fetched playable, which carries recToneId and its own seek. The speed, by
        // contrast, is synced from the list entry at the same position.
        preparePlay(bean, playable, playable.initSeekDuration)
        syncSpeed(songList[currentPosition] as EpisodesBean)

        // Card and playlist events are emitted in one coroutine, so the card event always comes
        // first.
        playerStatusManager?.playList?.let { playList ->
            coroutineScope.launch {
                if (processor is CardPlayProcessor) {
                    _cardPlayStateChangeShareFlow.emit(CardPlayStateChangeEntity(processor.cardId, currentPosition, songList))
                }
                _playListStateFlow.emit(
                    PlaylistStateEntity(playList, _playListStateFlow.replayCache.lastOrNull()?.hasMoreData ?: false)
                )
            }
        }
    }

    /**
     * The item is published to LiveData and the status manager before the interception check, so
     * the UI shows the new track even if playback is then blocked. The check runs on IO, and
     * PreparePlayObserver receives its result on the main thread with the seek position.
     */
    private fun preparePlay(
        playBean: MusicPlayerChangePlayBean,
        episodesPlayable: EpisodesBean,
        seekPosition: Long? = 0L
    ) {
        val position = playBean.position
        if (episodesPlayable is EpisodesPlayable) {
            // The selected tone quality is updated only for loaded playables.
            playerStatusManager?.setToneQualityIdSelected(episodesPlayable.recToneId)
        }
        currentPlayLiveData.value = episodesPlayable
        currentAlbumLiveData.value = playBean.albumBean
        playerStatusManager?.setCurrentPlayableMusic(episodesPlayable)
        updateProgress()
        // 播放前先检查是否需要拦截
        BeforePlayMusicIntercept.shouldIntercept(
            playBean.songAlbumListBean, position, playBean.playWhenReady, episodesPlayable, playBean.getSongInfoProxy
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(PreparePlayObserver(episodesPlayable, playBean, seekPosition))
    }

    /**
     * True only when the active processor's single feature is SPEED.
     */
    private fun currentProcessorCanChangeSpeed(): Boolean {
        return playableAlbumProcessor?.supportedFeature() == SupportFeature.SPEED
    }

    /**
     * Returns early with no current item or no analytics info, leaving the listening-time counter
     * to keep growing. A supplied lastProcessor is used so that, after a processor swap, the
     * outgoing source is reported.
     */
    fun sensorTrack(
        lastProcessor: BasePlayableAlbumProcessor<out BaseAlbumItemInfoBean>? = null,
        trackPosition: Int? = null
    ) {
        if (getCurrentItem() == null) return
        val lastCurrent = getCurrentItem()
        val pushId = (lastCurrent as? EpisodesPlayable)?.recToneId?.toString() ?: ""
        //操作时间
        val playEndTime = (currentPlayTimeLiveData.value?.first ?: 0L) / 1000L
        val processor = lastProcessor ?: playableAlbumProcessor
        val info = processor?.playAnalyticsSourceInfo
        if (info == null) {
            DynaLog.d("播放打点，${processor?.javaClass?.name}缺少PlayAnalyticsSourceInfo")
            return
        }
        val playType = when {
            // This processor type with contentType 12 always gets the fixed label, whatever the
            // mode.
            processor is MyMusicPlayProcessor && processor.albumBean.contentType == 12 -> {
                "顺序"
            }

            processor is PreviewAudioPlayProcessor -> {
                "循环"
            }

            else -> {
                // The mode comes from playModeStateFlow; under ListLoop, card processors and other
                // processors get different labels.
                when (playModeStateFlow.value) {
                    PlaybackMode.ListLoop -> if (processor is CardPlayProcessor) "顺序" else "循环"

                    PlaybackMode.SingleCycle -> "单曲"
                    PlaybackMode.RandomCycle -> "随机"
                }
            }
        }
        DynaLog.d("播放打点，${processor.javaClass.name}, playType=$playType")
        // The reported position is one-based: trackPosition 2 becomes "3". A card processor
        // without a trackPosition reports "". A missing duration becomes -1.
        DynaAnalyticsUtils.trackAudioPlay(
            AnalyticsAudioPlayProperty(
                !AppStateHelper.isAppForeground, pushId, playType,
                info.sourcePageName, info.sourceCardType, info.sourceCardName, info.sourceCardId, info.sourceCardOffset,
                info.listType, info.listName, info.listId, info.listOffset,
                getCurrentItem()?.contentType?.toString(), getCurrentItem()?.name, getCurrentItem()?.echoId?.toString(),
                (trackPosition ?: if (processor !is CardPlayProcessor) processor.musicPlayerChangePlayBean?.position else null)
                    ?.plus(1)?.toString() ?: "",
                getCurrentItem()?.creatorName,
                getCurrentItem()?.tagDesc,
                getCurrentItem()?.duration?.let { it / 1000L } ?: -1L,
                sensorPlayDuration, playEndTime
            )
        )
        // Zeroed only after a successful report, so the next report counts only the seconds since
        // this one.
        resetSensorPlayDuration()
    }

    private fun resetSensorPlayDuration() {
        sensorPlayDuration = 0
    }

    /**
     * 释放播放实例
     */
    fun releaseMusicPlayer() {
        // The processor is set to null before setSpeed, so currentProcessorCanChangeSpeed is
        // false. SPEED_1_0 is therefore replaced by DEFAULT, nothing is saved and speedStateFlow
        // keeps its value.
        releaseFocus()
        playerStatusManager?.release()
        playableAlbumProcessor = null
        playController?.release()
        currentPlayLiveData.value = null
        currentPlayTimeLiveData.value = Pair(0L, 0L)
        currentPlayTimeStringLiveData.value = Pair("00:00", "00:00")
        _currentPlaySourceStateFlow.value =  GoerdynaContentSource.UNKNOWN
        _playingAlbumDetailsStateFlow.value = null
        setSpeed(PlaySpeed.SPEED_1_0)
    }

    /**
     * The inverse of updateProgress's scale. For example, 5000 of 240000 ms gives about 119988 ms,
     * and results past the total are clamped to it. Calls are ignored while isDragProgress is
     * true, so callers must clear it first.
     */
    fun setProgress(progress: Int) {
        if (isDragProgress) return
        val totalTime = getCurrentItem()?.duration ?: 0L
        val setProgressTime = ((progress / 10001f) * totalTime).toLong()
        DynaLog.e("拖拽后 setProgress $progress  进度是 ：$setProgressTime")
        setCurrentPlaySeek(if (setProgressTime > totalTime) totalTime else setProgressTime)
    }

    fun setCurrentPlaySeek(seek: Long) {
        DynaLog.e("setCurrentPlaySeek -> $seek")
        // The progress refresh right after the seek updates the display without waiting for the
        // next 100 ms tick.
        playController?.setSeek(seek)
        updateProgress()
    }

    fun setPlayStatus(isPlaying: Boolean) {
        _playingStatusFlow.value = isPlaying
        if (isPlaying) {
            DynaLog.e("Manager -> 当前状态是播放")
            playerStatusManager?.setPlayStatus(PlayStatus.Playing)
        } else {
            DynaLog.e("Manager -> 当前状态是暂停")
            playerStatusManager?.setPlayStatus(PlayStatus.Paused)
        }
    }


    /**
     * 是否正在播放我的音乐内容
     */
    fun isPlayingMyContent() = playableAlbumProcessor is MyMusicPlayProcessor

    /**
     * 当前播放器是否正在播放,
     */
    fun isPlaying() = playController?.isPlaying() ?: false

    fun isNeedPlay() = playController?.isNeedPlay() ?: false

    /**
     * 当前播放的内容是否来源于推荐
     */
    fun isPlayingRadio() = playableAlbumProcessor?.getGoerdynaContentSource() == GoerdynaContentSource.RECOMMEND
    fun isPlayingReleasePreviewAudio() = playableAlbumProcessor is PreviewAudioPlayProcessor

    /**
     * 是否正在播放某个卡片
     */
    fun isPlayingCard(cardId: Int) = (playableAlbumProcessor as? CardPlayProcessor)?.cardId == cardId
    /**
     * True as soon as a processor is set, even before any audio plays.
     */
    fun isPlayingOrPrepare() = isPlaying() || playableAlbumProcessor != null

    fun isPlayPreviousEnable() = playableAlbumProcessor?.isPlayPreviousEnable() ?: false


    fun changePlaybackMode() {
        DynaLog.e("changePlaybackMode before ${playbackMode}")
        // Cycles by the mode's int value: toInt() % size + 1. With three entries, 3 becomes 1 and
        // 1 becomes 2, so the ints must run from 1 to size.
        val nextMode = PlaybackMode.fromInt(playbackMode.toInt() % PlaybackMode.entries.size + 1)
        setPlaybackMode(nextMode)
        DynaLog.e("changePlaybackMode after ${playbackMode}")
    }

    /**
     * The status manager and the flow always update. The stored value changes only under a
     * PLAY_MODE processor, so a mode set under another processor is not remembered.
     */
    private fun setPlaybackMode(toMode: PlaybackMode) {
        playerStatusManager?.setPlaybackMode(toMode)
        _playModeStateFlow.value = toMode
        if (supportPlayerFeatureStateFlow.value == SupportFeature.PLAY_MODE) {
            toMode.toInt().putToSp(SP_KEY_CURRENT_PLAY_BACK)
        }
    }

    /**
     * Any exception while reading or mapping the stored int is logged, and the current mode is
     * kept.
     */
    fun loadInitialData() {
        synchronized(this) {
            try {
                val mode = PlaybackMode.fromInt(SP_KEY_CURRENT_PLAY_BACK.spInt())
                DynaLog.d("设置播放模式 -> $mode")
                setPlaybackMode(mode)
            } catch (e: Exception) {
                DynaLog.e("恢复播放模式失败", e)
            }
        }
    }

    /**
     * New pages come back through the onLoadMoreListener installed by getSongInfoAndPrepare.
     */
    fun loadMore() {
        playableAlbumProcessor?.loadMore()
    }

    /**
     * 设置播放倍速
     */
    fun setSpeed(speed: PlaySpeed) {
        // When the item or processor forbids speed changes, DEFAULT goes to the player but is not
        // saved and speedStateFlow is not updated. The save comes after the status manager update
        // because saveSpeed reads getSpeed.
        val canChangeSpeed = getCurrentItem()?.canChangeSpeed() == true
        val toSetSpeed = if (canChangeSpeed && currentProcessorCanChangeSpeed()) speed
        else PlaySpeed.DEFAULT
        playerStatusManager?.setSpeed(toSetSpeed)
        playController?.setSpeed(toSetSpeed)
        if (canChangeSpeed && currentProcessorCanChangeSpeed()) {
            saveSpeed()
            _speedStateFlow.value = speed
        }

    }

    fun getSpeed(): PlaySpeed {
        return playerStatusManager?.speed ?: PlaySpeed.DEFAULT
    }

    /**
     * Called for each newly loaded item, restoring the cached speed only where it is allowed.
     */
    private fun syncSpeed(episodes: EpisodesBean) {
        val speed = if (episodes.canChangeSpeed() && currentProcessorCanChangeSpeed()) PlaySpeed.getCachedSpeed()
        else PlaySpeed.DEFAULT
        setSpeed(speed)
    }

    private fun saveSpeed() {
        getSpeed().save()
    }

    /**
     * Steps through the PlaySpeed entries in order and wraps to the first. An unknown current
     * value (index -1) also gives the first. On content without speed support, setSpeed applies
     * DEFAULT instead.
     */
    fun togglePlaySpeed() {
        val current = getSpeed()
        val list = PlaySpeed.entries
        val index = list.indexOf(current)
        val toSet = list.getOrNull(index + 1) ?: list.first()
        setSpeed(toSet)
    }


    /**
     * Stores the new tone id on a loaded playable and records the current position as
     * playDuration, creating a Play when none exists. It then prepares the same item again,
     * seeking to that position.
     */
    fun changeQuality(id: Int) {
        if (getCurrentItem() == null || getCurrentItem() is EpisodesPlayable) {
            (getCurrentItem() as? EpisodesPlayable)?.recToneId = id
        }
        if (getCurrentItem()?.play == null) {
            getCurrentItem()?.play = Play(0L)
        }
        getCurrentItem()?.play?.playDuration = currentPlayTimeLiveData.value?.first
        getCurrentItem()?.apply {
            playableAlbumProcessor?.musicPlayerChangePlayBean?.let {
                preparePlay(it, this, currentPlayTimeLiveData.value?.first)
            }
        }
    }

    fun changQuality(qualityUrl: String) {
    }

    fun getAlbum(): BaseAlbumItemInfoBean? = playerStatusManager?.album

    fun getCurrentItem(): EpisodesBean? = playerStatusManager?.getCurrentItem()

    fun getMusicPlayerStatusManager(): MusicPlayerStatusManager? = playerStatusManager

    /**
     * Returns the raw status-manager index, which is 0 without a manager.
     */
    fun getCurrIndexInOriginalList(): Int = getMusicPlayerStatusManager()?.getIndex() ?: 0

    fun getCurrIndexInPlayingList(): Int {
        val musicPlayerStatusManager = getMusicPlayerStatusManager()
        if (musicPlayerStatusManager != null) {
            // Maps the raw index to its slot in the order set by the play mode.
            return musicPlayerStatusManager.getIndexByPlayModeInPlayer(getMusicPlayerStatusManager()?.getIndex() ?: 0)
        }
        return 0
    }

    fun getCurrentDataTimeStamp(): Long? = playableAlbumProcessor?.dataTimestamp

    fun getCurrentPosition(): Long = playController?.getCurrentPosition() ?: 0L

    // 带“-”的专辑ID视为随机专辑ID
    private fun isRandomAlbumId(albumId: String): Boolean {
        // Empty input counts as not random.
        if (TextUtils.isEmpty(albumId)) return false
        return albumId.contains("-")
    }

    /**
     * For example, "abc" becomes "abc-" followed by the current epoch milliseconds, while "abc-1"
     * is returned unchanged.
     */
    fun getCurrentRandomAlbumId(albumId: String): String {
        if (isRandomAlbumId(albumId)) return albumId
        return "$albumId-${System.currentTimeMillis()}"
    }

    fun getCurrentRandomAlbumIdOriginal(albumId: String): String {
        return splitAndGetFirst(getCurrentRandomAlbumId(albumId))
    }

    // 取按“-”分割后的第一段
    private fun splitAndGetFirst(input: String): String {
        // Limit 0 splits on every dash, then trailing empty parts are dropped. For example, "a-b-"
        // gives "a", and "" gives an empty array, so the result is "".
        return Regex("-").split(input, 0).dropLastWhile { it.isEmpty() }.toTypedArray().firstOrNull() ?: ""
    }

    /**
     * Sent when a card starts a track, and with position 0 and an empty list when a track
     * completes.
     */
    data class CardPlayStateChangeEntity(
        val cardId: Int,
        val position: Int,
        val list: List<EpisodesBean>
    )

    /**
     * Next, Pause and Pre carry the position in seconds and the item's duration as stored. Loop
     * marks an automatic repeat in SingleCycle or RandomCycle, and Start marks resuming a loaded
     * item.
     */
    sealed class PlayRecordEvent {
        object Loop : PlayRecordEvent()

        data class Next(
            val echoId: Long,
            val contentType: Int,
            val playDuration: Long,
            val totalDuration: Long?
        ) : PlayRecordEvent()

        data class Pause(
            val echoId: Long,
            val contentType: Int,
            val playDuration: Long,
            val totalDuration: Long?
        ) : PlayRecordEvent()

        data class Pre(
            val echoId: Long,
            val contentType: Int,
            val playDuration: Long,
            val totalDuration: Long?
        ) : PlayRecordEvent()

        object Start : PlayRecordEvent()
    }

    enum class PlayerStatusEvent {
        PLAY_START,
        PLAY_STOP,
        PLAY_COMPLETE
    }

    /**
     * randomKey is part of data-class equality, so two states with the same items and flag still
     * count as different emissions.
     */
    data class PlaylistStateEntity(
        val items: List<EpisodesBean>,
        val hasMoreData: Boolean,
        val randomKey: Int = Random.nextInt()
    )

    /**
     * Each processor reports at most one value. PLAY_MODE enables mode persistence and mode
     * support in the status manager; SPEED enables speed changes.
     */
    enum class SupportFeature {
        NONE,
        PLAY_MODE,
        SPEED
    }

}
