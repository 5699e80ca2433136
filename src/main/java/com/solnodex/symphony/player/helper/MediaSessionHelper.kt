/*
 * Keeps one MediaSessionCompat, and through PlayerNotificationHelper the player notification, in
 * step with whichever player is active: the local MusicPlayManager or a SpeakerController obtained
 * from SpeakerManager. Nothing is wired until init() runs. From then on, every speaker-state
 * emission cancels the collectors of the previous mode and starts those of the new one. Each mode
 * then pushes metadata, cover art, playback state and available actions into the session.
 * Transport commands from the system arrive through the session callback and go to the bound
 * speaker controller if there is one, otherwise to the local manager. Audio-focus changes set
 * whether the session is active and whether the player service runs in the foreground.
 */
package com.solnodex.symphony.player.helper

import android.app.Notification
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioManager
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.view.KeyEvent
import androidx.lifecycle.asFlow
import androidx.media.VolumeProviderCompat
import coil3.SingletonImageLoader
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import coil3.request.SuccessResult
import coil3.toBitmap
import com.fenvevia.solnodex_app.music.audiofocus.AudioFocusHelper
import com.fenvevia.solnodex_app.music.player.MusicPlayManager
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.device.DeviceBrandUtils
import com.solnodex.infra.tool.extensions.ifEmpty
import com.solnodex.lib.image.extensions.preloadImage
import com.solnodex.symphony.R
import com.solnodex.symphony.common.account.session.AccountSessionProvider
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import com.solnodex.symphony.common.data.solnodex.bean.items.detail.AlbumDetail
import com.solnodex.symphony.common.data.solnodex.bean.items.model.EpisodesAlbumInfoModel
import com.solnodex.symphony.common.data.solnodex.bean.my.bean.MyMusicBeanBase
import com.solnodex.symphony.common.data.network.dyna.ControlsButton
import com.solnodex.symphony.common.data.network.dyna.SpeakerPlayingMetadata
import com.solnodex.symphony.helper.AppTrackEvent
import com.solnodex.symphony.helper.EchoInfoHelper
import com.solnodex.symphony.helper.PlayerContainer
import com.solnodex.symphony.media.videoplayer.MusicVideoPlayerStateHelper
import com.solnodex.symphony.player.PlayerService
import com.solnodex.symphony.speaker.manage.SpeakerController
import com.solnodex.symphony.speaker.manage.SpeakerManager
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import splitties.init.appCtx

/**
 * Building the instance creates the session and hands it to PlayerNotificationHelper. Callbacks,
 * speaker tracking and focus handling only start when init() is called.
 */
@Singleton
class MediaSessionHelper @Inject constructor(
    private val speakerManager: SpeakerManager,
) {
    /**
     * Each callback and update reads this once into a local. The null check and the later dispatch
     * therefore use the same controller even if a switch happens in between.
     */
    var currentSpeakerController: SpeakerController? = null
        private set
    val musicPlayerManager = MusicPlayManager
    val imageLoader = SingletonImageLoader.get(appCtx)

    /**
     * One session for the whole lifetime of the helper. clearMediaSession only deactivates it and
     * does not release it.
     */
    val mediaSession = MediaSessionCompat(appCtx, "MediaSession")


    /**
     * Decoded once and put as DISPLAY_ICON in every metadata update, in both modes.
     */
    private val smallIcon = BitmapFactory.decodeResource(appCtx.resources, R.mipmap.ic_launcher)

    internal fun clearMediaSession() {
        mediaSession.isActive = false
    }

    /**
     * Collectors and callback launches run on Main. Mode-specific coroutines take
     * speakerMetadataJob or localInfoJob as parent, so a mode switch can cancel them as a group.
     */
    val coroutineScope = CoroutineScope(Dispatchers.Main)

    private val mediaSessionCallback = object : MediaSessionCompat.Callback() {
        override fun onMediaButtonEvent(mediaButtonEvent: android.content.Intent): Boolean {
            // For visitors the default handler runs. In MediaSessionCompat it maps keys to onPlay,
            // onPause and so on, and these overrides also return early for visitors.
            if (AccountSessionProvider.isVisitor) return super.onMediaButtonEvent(mediaButtonEvent)

            val action = mediaButtonEvent.action
            if (Intent.ACTION_MEDIA_BUTTON == action) {
                val keyEvent = mediaButtonEvent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)
                // Only key-down events are handled here. Key-up and any other event falls to the
                // default handler at the end.
                if (keyEvent != null && keyEvent.action == KeyEvent.ACTION_DOWN) {
                    DynaLog.d("bg key : ${keyEvent.keyCode}")
                    when (keyEvent.keyCode) {
                        // All three keys toggle rather than force a state. The tracked event
                        // follows the state before the toggle, so a pause key pressed while paused
                        // is tracked as play and starts playback.
                        KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                            val controller = currentSpeakerController
                            if (controller == null) {
                                if (MusicPlayManager.isPlaying()) {
                                    AppTrackEvent.PlayerPauseClicked(PlayerContainer.MEDIA_SESSION).track()
                                } else {
                                    AppTrackEvent.PlayerPlayClicked(PlayerContainer.MEDIA_SESSION).track()
                                }
                                musicPlayerManager.toggleMusic()
                            } else {
                                val isPlaying = controller.playingStatus.value
                                if (isPlaying) {
                                    AppTrackEvent.PlayerPauseClicked(PlayerContainer.MEDIA_SESSION).track()
                                } else {
                                    AppTrackEvent.PlayerPlayClicked(PlayerContainer.MEDIA_SESSION).track()
                                }
                                // Launched on the plain scope, not on speakerMetadataJob, so a
                                // controller switch does not cancel a toggle already in flight.
                                coroutineScope.launch { togglePlayback(controller) }
                            }
                            MusicVideoPlayerStateHelper.onMusicStart()
                            return true
                        }

                        KeyEvent.KEYCODE_MEDIA_NEXT -> {
                            // These call the callback's own overrides, so skips from hardware keys
                            // get the same visitor check, tracking and radio rules as session
                            // commands.
                            onSkipToNext(); return true
                        }

                        KeyEvent.KEYCODE_MEDIA_PREVIOUS -> {
                            onSkipToPrevious(); return true
                        }
                    }
                }
            }
            return super.onMediaButtonEvent(mediaButtonEvent)
        }

        override fun onStop() {
            if (AccountSessionProvider.isVisitor) return

            // Stop is handled exactly like pause. The session stays active and no player is
            // released.
            onPause()
        }

        override fun onPause() {
            if (AccountSessionProvider.isVisitor) return

            val controller = currentSpeakerController
            // Pause is tracked before dispatch whatever the current state, unlike the key path,
            // which tracks based on the state.
            AppTrackEvent.PlayerPauseClicked(PlayerContainer.MEDIA_SESSION).track()
            if (controller == null) {
                musicPlayerManager.pauseMusic()
            } else {
                coroutineScope.launch { controller.pauseOnSpeaker() }
            }
        }

        override fun onPlay() {
            if (AccountSessionProvider.isVisitor) return

            val controller = currentSpeakerController
            AppTrackEvent.PlayerPlayClicked(PlayerContainer.MEDIA_SESSION).track()
            if (controller == null) {
                musicPlayerManager.playMusic(true)
            } else {
                coroutineScope.launch { controller.playOnSpeaker() }
            }
            MusicVideoPlayerStateHelper.onMusicStart()
        }

        override fun onSeekTo(pos: Long) {
            if (AccountSessionProvider.isVisitor) return

            val controller = currentSpeakerController
            if (controller == null) {
                musicPlayerManager.setCurrentPlaySeek(pos)
            } else {
                // The position from the session is passed unchanged to seekPlayback. No tracking
                // event is sent for seeks.
                coroutineScope.launch { seekPlayback(controller, pos) }
            }
            MusicVideoPlayerStateHelper.onMusicStart()
        }

        override fun onSkipToNext() {
            if (AccountSessionProvider.isVisitor) return

            val controller = currentSpeakerController
            AppTrackEvent.PlayerNextClicked(PlayerContainer.MEDIA_SESSION).track()
            if (controller == null) {
                musicPlayerManager.playNext()
            } else {
                coroutineScope.launch { playNextTrack(controller) }
            }
            MusicVideoPlayerStateHelper.onMusicStart()
        }

        override fun onSkipToPrevious() {
            if (AccountSessionProvider.isVisitor) return

            val controller = currentSpeakerController
            if (controller == null) {
                // For radio, previous is ignored in both modes. Because of the early return,
                // nothing is tracked and onMusicStart is not called.
                if (musicPlayerManager.isPlayingRadio()) return
                musicPlayerManager.playPrevious()
            } else {
                val speakerMetadata = controller.playMetadata.value
                if (speakerMetadata.isRadioContent()) return
                coroutineScope.launch { playPreviousTrack(controller) }
            }

            // Tracking comes after the radio checks here, whereas play, pause and next track
            // before dispatch.
            AppTrackEvent.PlayerPreviousClicked(PlayerContainer.MEDIA_SESSION).track()
            MusicVideoPlayerStateHelper.onMusicStart()
        }
    }

    /**
     * Replaced with a fresh Job each time a mode starts. Until a speaker is first bound,
     * speakerMetadataJob is an unused active placeholder, and cancelling it is harmless.
     */
    private var speakerMetadataJob: Job = Job()
    private var localInfoJob: Job = Job()

    init {
        // Runs at construction, so the notification helper holds the session even before init().
        PlayerNotificationHelper.setMediaSession(mediaSession)
    }

    /**
     * Both groups are cancelled whatever the new mode is. Only one set of collectors then writes
     * to the session, even when the same mode is entered again.
     */
    private fun updateCurrentSpeakerController(newController: SpeakerController?) {
        currentSpeakerController = newController
        speakerMetadataJob.cancel()
        localInfoJob.cancel()
        if (newController != null) {
            initSpeakerPlayback(newController)
        } else {
            initLocalPlayback()
        }
    }

    // ========================================================================
    // 音箱播放逻辑
    // ========================================================================
    private fun initSpeakerPlayback(controller: SpeakerController) {
        // A new Job is needed because coroutines launched into a cancelled Job are cancelled at
        // once.
        speakerMetadataJob = Job()

        // 1. 元数据同步
        coroutineScope.launch(speakerMetadataJob) {
            // Uses collect, not collectLatest. Each metadata value, including its cover lookup, is
            // written in order before the next one is processed.
            controller.playMetadata.collect { updateMediaSessionFromSpeaker(it, controller) }
        }

        // 2. 播放状态流
        controller.playingStatus.onEach { DynaLog.d("speaker playing status: $it") }
            .launchIn(coroutineScope + speakerMetadataJob)

        // 3. 播放进度同步
        coroutineScope.launch(speakerMetadataJob) {
            // Every play-time tick rewrites the full state. Speed is fixed at 1.0, and the actions
            // come from the latest metadata value.
            controller.playTime.collect { playTime ->
                val state = if (controller.playingStatus.value) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED
                mediaSession.setPlaybackState(
                    PlaybackStateCompat.Builder()
                        .setState(state, playTime.toLong(), 1.0f)
                        .setActions(controller.playMetadata.value.convertToActions())
                        .build()
                )
            }
        }

        // These locals are captured by the provider and by the collectors below. They live only as
        // long as this speaker binding.
        val volumeChanged = MutableSharedFlow<Int>()
        var syncing = false
        var lastTime = 0L
        val initialVolume = controller.volume.value

        // 系统音量键调节音箱音量
        val provider = object : VolumeProviderCompat(VolumeProviderCompat.VOLUME_CONTROL_RELATIVE, 100, initialVolume) {
            override fun onAdjustVolume(direction: Int) {
                // Clamped to the provider's range. At 100, a +1 press stays at 100. At 0, a -1
                // press stays at 0.
                val target = (currentVolume + direction).coerceIn(0, maxVolume)
                // Setting currentVolume updates the system volume UI at once, before the speaker
                // has confirmed the change.
                currentVolume = target
                // Emitting suspends until the debounced collector takes the value, so it is
                // launched and onAdjustVolume returns without waiting.
                coroutineScope.launch { volumeChanged.emit(target) }
            }
        }

        coroutineScope.launch(speakerMetadataJob) {
            // Volume reported by the speaker is mirrored into the provider, except while a send is
            // in progress. This stops a stale report from overwriting the target being sent.
            controller.volume.collect { volume ->
                if (!syncing) provider.currentVolume = volume
            }
        }

        // Switches the session to remote playback, so system volume keys drive the provider
        // instead of the music stream.
        mediaSession.setPlaybackToRemote(provider)

        // Only the last target of a 100 ms burst of presses is sent, and it is skipped when it
        // equals the speaker's current volume.
        volumeChanged
            .debounce(100)
            .filter { volume -> volume != controller.volume.value }
            .onEach { volume ->
                syncing = true
                // Example: presses 30→31→32 within 100 ms send only 32. lastTime is handed in and
                // replaced by whatever value the controller reports through the lambda.
                controller.onVolumeDebounced(volume, provider, lastTime) { newTime -> lastTime = newTime }
                syncing = false
            }
            .launchIn(coroutineScope + speakerMetadataJob)
    }

    // ========================================================================
    // 本地播放逻辑
    // ========================================================================
    private fun initLocalPlayback() {
        // A fresh Job, for the same reason as in initSpeakerPlayback.
        localInfoJob = Job()

        // 1. 节目基本信息
        coroutineScope.launch(localInfoJob) {
            // Only name, creator, content type, echo id, picture and duration are compared, so
            // changes to other fields cause no update. collectLatest cancels an update still
            // waiting on its cover when a new episode arrives. Null values leave the previous
            // metadata in place.
            musicPlayerManager.currentPlayLiveData.asFlow()
                .distinctUntilChanged { old, new -> old?.name == new?.name && TextUtils.equals(old?.creatorName, new?.creatorName) && old?.contentType == new?.contentType && old?.echoId == new?.echoId && TextUtils.equals(old?.pic, new?.pic) && old?.duration == new?.duration }
                .collectLatest { episodesBean: EpisodesBean? ->
                    if (episodesBean != null) this@MediaSessionHelper.updateMediaSessionFromLocal(episodesBean)
                }
        }

        // 2. 本地播放进度同步
        coroutineScope.launch(localInfoJob) {
            // The emitted time itself is unused. Position and speed are read from the manager on
            // each tick.
            musicPlayerManager.currentPlayTimeLiveData.asFlow()
                .collect {
                    val state = if (musicPlayerManager.isPlaying()) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED
                    mediaSession.setPlaybackState(
                        PlaybackStateCompat.Builder()
                            .setState(state, musicPlayerManager.getCurrentPosition(), musicPlayerManager.getSpeed().speed)
                            .setActions(getLocalPlayActions())
                            .build()
                    )
                }
        }

        // 3. 通知系统接管模式为 Local
        mediaSession.setPlaybackToLocal(AudioManager.STREAM_MUSIC)
    }

    // ========================================================================
    // 刷新当前元数据
    // ========================================================================
    internal fun updateCurrentMetadata() {
        val controller = currentSpeakerController
        // Launched into the current mode's job, so a mode switch cancels a refresh that has not
        // finished yet.
        coroutineScope.launch(if (controller != null) speakerMetadataJob else localInfoJob) {
            if (controller != null) {
                updateMediaSessionFromSpeaker(controller.playMetadata.value, controller)
            } else {
                musicPlayerManager.currentPlayLiveData.value?.let { updateMediaSessionFromLocal(it) }
            }
        }
    }

    /**
     * Example: radio playing and isOppo false gives play/pause, seek and next. In every other
     * case, previous is added as well.
     */
    internal fun getLocalPlayActions(): Long {
        val actions = PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_SEEK_TO or PlaybackStateCompat.ACTION_SKIP_TO_NEXT
        // 电台不支持上一首，OPPO 机型始终保留
        if (musicPlayerManager.isPlayingRadio() && !DeviceBrandUtils.isOppo) {
            return actions
        }
        return actions or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
    }

    /**
     * Play wins when both play and pause are allowed, and play/pause is used when neither is. With
     * isOppo, next and previous are always added, even for radio. Seek is added whenever canSeek
     * is true.
     */
    internal fun SpeakerPlayingMetadata.convertToActions(): Long {
        val controls = availableControls
        var actions = if (ControlsButton.canPlay(controls)) {
            PlaybackStateCompat.ACTION_PLAY
        } else if (ControlsButton.canPause(controls)) {
            PlaybackStateCompat.ACTION_PAUSE
        } else {
            PlaybackStateCompat.ACTION_PLAY_PAUSE
        }
        if (DeviceBrandUtils.isOppo) {
            actions = actions or PlaybackStateCompat.ACTION_SKIP_TO_NEXT or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
        } else {
            if (ControlsButton.canNext(controls)) {
                actions = actions or PlaybackStateCompat.ACTION_SKIP_TO_NEXT
            }
            if (!isRadioContent() && ControlsButton.canPrevious(controls)) {
                actions = actions or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
            }
        }
        if (ControlsButton.canSeek(controls)) {
            return PlaybackStateCompat.ACTION_SEEK_TO or actions
        }
        return actions
    }

    /**
     * Reads only from the cache, with the network policy disabled. On a miss it returns null at
     * once and starts a full download, so the cover only shows on a later metadata update.
     */
    private suspend fun getOrDownCover(url: String?): Bitmap? {
        // A null or empty URL gives null, and no download is started.
        if (url.isNullOrEmpty()) return null

        // 1. 异步预下载到硬盘/内存缓存 (Coil 底层的优势)
        url.preloadImage()

        // 2. 同步试探获取 Bitmap
        val bitmap = withContext(Dispatchers.IO) {
            // 只读缓存，不等待网络
            val request = ImageRequest.Builder(appCtx)
                .data(url)
                .networkCachePolicy(CachePolicy.DISABLED)
                .build()
            (imageLoader.execute(request) as? SuccessResult)?.image?.toBitmap()
        }

        // 3. 如果 bitmap 为空（没加载到），在后台发起下载
        if (bitmap == null) {
            // 下次更新通知的时候，它就已经在缓存里了
            coroutineScope.launch(Dispatchers.IO) {
                // Runs on the helper's scope rather than a mode job, so a mode switch does not
                // cancel it. The result is discarded and only fills the cache.
                imageLoader.execute(ImageRequest.Builder(appCtx).data(url).build())
            }
        }

        return bitmap
    }

    internal suspend fun updateMediaSessionFromLocal(episodesBean: EpisodesBean) {
        // 绑定了 Speaker 时不写入本地状态
        if (currentSpeakerController != null) return

        // Local updates also reactivate the session. The speaker path does not set isActive.
        mediaSession.isActive = true

        val builder = MediaMetadataCompat.Builder()
        val title = episodesBean.name
        builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title)
        builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
        val artist = episodesBean.creatorName ?: ""
        builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
        builder.putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, smallIcon)
        // The current album is consulted only for content types 10, 12 and 118. Its name comes
        // from whichever known bean type it is, otherwise from baseName.
        val albumName = if (episodesBean.contentType == 10 || episodesBean.contentType == 12 || episodesBean.contentType == 118) {
            when (val albumBean = musicPlayerManager.getAlbum()) {
                is AlbumDetail -> albumBean.name
                is EpisodesAlbumInfoModel -> albumBean.name
                is MyMusicBeanBase -> albumBean.name
                else -> albumBean?.baseName
            }
        } else {
            null
        }
        // Fallback chain: album name, then the album name from echo-track info, then the fixed
        // label through ifEmpty.
        val album = albumName.takeIf { !it.isNullOrEmpty() }
            ?: EchoInfoHelper.getEchoTrackInfo(episodesBean.contentType, episodesBean.echoId).albumName
        builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, album.ifEmpty("UNHEARD 精选"))

        // Logs album before the fixed label is applied.
        DynaLog.i("media session update-> title=$title, artist=$artist, album=$album")

        val preview = getOrDownCover(episodesBean.pic)
        val icon = preview
        if (icon != null) builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, icon)
        // A null duration is written as 0.
        builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, episodesBean.duration ?: 0L)
        mediaSession.setMetadata(builder.build())

        // 本地播放状态
        val state = if (musicPlayerManager.isPlaying()) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED
        val playbackState = PlaybackStateCompat.Builder()
            .setState(state, musicPlayerManager.getCurrentPosition(), musicPlayerManager.getSpeed().speed)
            .setActions(getLocalPlayActions())
            .build()
        mediaSession.setPlaybackState(playbackState)

        // The cover may be null on a cache miss. The notification then gets title and artist only.
        val notificationInfo = NotificationInfo(title, artist, icon)
        updateNotificationShowStatus(notificationInfo)
    }

    /**
     * Unlike the local update, there is no check on which mode is bound. Callers are limited to
     * speaker-mode coroutines and updateCurrentMetadata, which only calls this while a controller
     * is set.
     */
    internal suspend fun updateMediaSessionFromSpeaker(speakerMetadata: SpeakerPlayingMetadata, controller: SpeakerController) {
        val builder = MediaMetadataCompat.Builder()
        val title: String = speakerMetadata.musicTitle ?: ""
        builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title)
        builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
        val artist = speakerMetadata.artist ?: ""
        builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)

        //回显给手机的专辑名称
        val album = speakerMetadata.album
            ?.takeIf { it.isNotEmpty() }
            ?: speakerMetadata.parseGoerdynaTrackEchoInfo()?.let { echoInfo ->
                EchoInfoHelper.getEchoTrackInfo(echoInfo.contentType, echoInfo.echoId).albumName
            }
        builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, album.ifEmpty("UNHEARD 精选"))

        builder.putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, smallIcon)
        // Logs the raw speaker album, not the value computed above.
        DynaLog.i("media session update-> title=$title, artist=$artist, album=${speakerMetadata.album ?: "UNHEARD 精选"}")
        val preview = getOrDownCover(speakerMetadata.image)
        val icon = preview
        if (icon != null) builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, icon)
        builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, speakerMetadata.duration)
        mediaSession.setMetadata(builder.build())

        // 音箱播放状态
        val isPlaying = controller.playingStatus.value
        val speakerPlayState = PlaybackStateCompat.Builder()
            .setState(
                if (isPlaying) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED,
                controller.playTime.value.toLong(),
                1.0f
            )
            .setActions(speakerMetadata.convertToActions())
            .build()

        mediaSession.setPlaybackState(speakerPlayState)

        val notificationInfo = NotificationInfo(title, artist, icon)
        updateNotificationShowStatus(notificationInfo)
    }

    private fun updateNotificationShowStatus(notificationInfo: NotificationInfo): Notification? {
        // 标题、内容和封面都为空时不显示通知
        val canShow = notificationInfo.title.isNullOrEmpty().not() || notificationInfo.content.isNullOrEmpty().not() || notificationInfo.icon != null
        return PlayerNotificationHelper.updateNotificationShowStatus(canShow, notificationInfo)
    }

    // ========================================================================
    // 初始化：音箱切换与音频焦点监听
    // ========================================================================
    fun init() {
        // 监听扬声器最新信息切换
        speakerManager.currentSpeakerStateFlow.onEach {
            // A null controller selects local mode. Every emission rebuilds the collectors, even
            // if the same speaker arrives again.
            updateCurrentSpeakerController(speakerManager.getSpeakerController(it))
        }.launchIn(coroutineScope)

        // Each call of init launches another set of collectors and sets this callback again.
        mediaSession.setCallback(mediaSessionCallback)

        // 监听全局音频焦点情况
        AudioFocusHelper.hasFocusLiveData.asFlow().onEach {
            DynaLog.e("mediaSession.isActive = $it")
            // Focus alone decides whether the session is active. Gaining focus starts the
            // foreground service and refreshes metadata. Losing it stops the foreground service
            // but keeps the metadata.
            mediaSession.isActive = it
            if (it) {
                PlayerService.startForeground()
                updateCurrentMetadata()
            } else {
                PlayerService.stopForeground()
            }
        }.launchIn(coroutineScope)

        // 监听音频焦点丢失
        AudioFocusHelper.lossFocusFlow.onEach { DynaLog.d("audio focus lost: $it") }.launchIn(coroutineScope)
    }
}
