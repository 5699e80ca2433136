/*
 * Wraps one ExoPlayer built by init() and exposes play, pause, seek, speed and volume controls on
 * it, and extends Binder. init() must run before any other method except clear(), because they all
 * read the lateinit mPlayer and throw until it is set. play() tags each MediaItem with its
 * EpisodesBean, and getCurrentItem() reads that tag back from the current item.
 */
package com.fenvevia.solnodex_app.music.player

import android.net.Uri
import android.os.Binder
import com.solnodex.baseutil.ContextUtil
import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import com.solnodex.user.bean.UserPlaySetting
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.analytics.AnalyticsCollector
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.DefaultAllocator
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.util.Clock
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import java.io.File

class NewDefaultPlayerManager : Binder() {
    val musicPlayerBean: MusicPlayerStatusManager = MusicPlayerStatusManager()
    var timerMusic: HashMap<String, String> = hashMapOf<String, String>()
    private var renderersFactory: DefaultRenderersFactory? = null
    private lateinit var factory: MediaSource.Factory
    private lateinit var collecter: AnalyticsCollector
    private lateinit var bandwidthMeter: DefaultBandwidthMeter
    private lateinit var trackSelector: DefaultTrackSelector
    private lateinit var mPlayer: ExoPlayer

    fun addListener(listener:Player.Listener){
        mPlayer.addListener(listener)
    }

    fun clear() {

    }

    fun getContentDuration(): Long {
        return mPlayer.contentDuration
    }

    fun getCurrentItem(): EpisodesBean? {
        // Returns null when there is no current item or no local configuration. The nullable cast
        // throws ClassCastException if the tag is not an EpisodesBean, but items added through
        // play() always carry one.
        return mPlayer.currentMediaItem?.localConfiguration?.tag as EpisodesBean?
    }

    fun getCurrentPosition(): Long {
        return mPlayer.currentPosition
    }

    fun init() {
        // The guard makes repeated calls keep the existing player and the listeners already added
        // to it.
        if (!this::mPlayer.isInitialized) {
            trackSelector = DefaultTrackSelector(
                ContextUtil.getContext()
            )
            renderersFactory =
                DefaultRenderersFactory(
                    ContextUtil.getContext()
                ).setExtensionRendererMode(EXTENSION_RENDERER_MODE_ON)
            factory = DefaultMediaSourceFactory(
                ContextUtil.getContext()
            )
            collecter = DefaultAnalyticsCollector(Clock.DEFAULT)
            bandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(
                ContextUtil.getContext()
            )
            // The buffer holds at least 50 s and at most 200 s of media. Playback starts after 10
            // s is buffered, or 20 s after a rebuffer. A target of -1 lets the size be derived
            // from the selected tracks, and prioritising time keeps loading until the 50 s minimum
            // even past that size.
            val loadControl = DefaultLoadControl.Builder()
                .setAllocator(DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE))
                .setBufferDurationsMs(
                    50 * 1000,
                    200 * 1000,
                    10 * 1000,
                    20 * 1000
                )
                .setTargetBufferBytes(-1)
                .setPrioritizeTimeOverSizeThresholds(true).build()
            // The DefaultLoadControl() given to the constructor is replaced by setLoadControl, so
            // the tuned loadControl above is the one used.
            mPlayer = SimpleExoPlayer.Builder(
                ContextUtil.getContext(),
                renderersFactory!!, trackSelector,
                factory as DefaultMediaSourceFactory, DefaultLoadControl(),
                bandwidthMeter, collecter as DefaultAnalyticsCollector
            ).setLoadControl(loadControl).build()
            DynaLog.e("PlayerStates -> mPlayer$mPlayer")
        }
    }

    fun isNeedPlay(): Boolean {
        return mPlayer.playWhenReady
    }

    fun isPaused(): Boolean {
        // Because this only negates playWhenReady, a player that is buffering or has ended with
        // playWhenReady true counts as not paused.
        return !isNeedPlay()
    }

    fun isPlaying(): Boolean {
        return mPlayer.isPlaying
    }

    fun pauseAudio() {
        DynaLog.e("pauseAudio")
        mPlayer.pause()
    }

    fun play(
        playUrl: String, freeMusic: EpisodesBean,
        isNeedPlay: Boolean, position: Long = 0L
    ) {
        // This is set before prepare(), so with true the track starts by itself once it is ready.
        mPlayer.playWhenReady = isNeedPlay
        val uri =
            if (playUrl.startsWith("http://") || playUrl.startsWith("https://")) {
                Uri.parse(playUrl)
            } else if (playUrl.startsWith("file://")) { // 本地文件
                Uri.parse(playUrl)
            } else if (playUrl.startsWith("/")) {
                Uri.fromFile(File(playUrl))
            } else {
                Uri.parse(playUrl)
            }
        val mediaItem = MediaItem.Builder()
            .setUri(uri)
            .setTag(freeMusic)
            .build()
        mPlayer.setMediaItem(mediaItem, true)
        setSonicVolume(freeMusic.sonicVolume)
        mPlayer.prepare()
        // Only seek when more than a second of the track remains after the position
        if ((freeMusic.duration?.let { it - position } ?: 0L) > 1000L) {
            mPlayer.seekTo(position)
        }
    }

    fun playAgain() {
        DynaLog.e("playAgain")
        // playWhenReady is left as it is, so a paused player stays paused at the start.
        mPlayer.seekTo(0)
    }

    fun release() {
        // The player object stays alive, so play() works afterwards without calling init() again.
        mPlayer.clearMediaItems()
        mPlayer.stop()
    }

    fun seekForward(i: Long) {
        // A negative i seeks backwards. prepare() and play() then set playWhenReady to true, even
        // if the player was paused.
        mPlayer.seekTo(
            mPlayer.currentPosition + i
        )
        mPlayer.prepare()
        mPlayer.play()
    }

    fun setNeedPlay(needPlay: Boolean) {
        mPlayer.playWhenReady = needPlay
    }

    fun setSeek(progress: Long) {
        mPlayer.seekTo(progress)
    }

    fun setSonicVolume(volume: Float) {
        var volume = volume
        // Zero or negative values become 1f, so 0 gives full volume rather than silence.
        if (volume <= 0) {
            volume = 1f
        }
        // The speed goes up by 1 here and down by 1 after the volume is set, so the net speed is
        // unchanged, for example 1.0 to 2.0 and back to 1.0.
        mPlayer.playbackParameters = mPlayer.playbackParameters.withSpeed(
            mPlayer.playbackParameters.speed + 1f
        )
        // ExoPlayer 2.19 has no per-renderer volume on DefaultRenderersFactory: the player volume
        // carries it.
        mPlayer.volume = volume
        mPlayer.playbackParameters = mPlayer.playbackParameters.withSpeed(
            mPlayer.playbackParameters.speed - 1f
        )
    }

    fun setSpeed(speed: UserPlaySetting.PlaySpeed) {
        mPlayer.setPlaybackSpeed(speed.speed)
    }
}
