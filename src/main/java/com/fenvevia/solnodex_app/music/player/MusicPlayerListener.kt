/*
 * Turns ExoPlayer callbacks into MusicPlayManager state: a boolean playing flow, a status on
 * playerStatusManager, and events on the player status event flow. onPlaybackStateChanged stores
 * the latest playback state in a field, which onIsPlayingChanged reads to tell a buffering stall
 * from a real stop. When a track ends, the playback mode decides between moving to the next item
 * and replaying the current one. A one-shot releasePlayController flag on the manager can swallow
 * a single end-of-track event.
 */
package com.fenvevia.solnodex_app.music.player

import com.solnodex.infra.log.DynaLog
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean

class MusicPlayerListener : Player.Listener {
    /**
     * Starts at 0, which matches none of the Player.STATE_* constants, so before the first state
     * change any isPlaying=false counts as a stop.
     */
    private var currentPlaybackState = 0
    override fun onIsLoadingChanged(isLoading: Boolean) {
        DynaLog.e("onIsLoadingChanged : $isLoading isPlaying ${MusicPlayManager.playController?.isPlaying()} isNeedPlay ${MusicPlayManager.playController?.isNeedPlay()}")
        // While loading, a controller that is already playing keeps its status; only a stalled or
        // idle one is shown as Loading.
        if (isLoading) {
            if (MusicPlayManager.playController?.isPlaying() == true) {
                return
            }
            MusicPlayManager._playingStatusFlow.value = true
            MusicPlayManager.playerStatusManager?.setPlayStatus(MusicPlayerStatusManager.PlayStatus.Loading)
        } else {
            // When loading ends, isNeedPlay picks Playing or Paused; this is the same rule the
            // STATE_READY branch uses.
            if (MusicPlayManager.playController?.isNeedPlay() == true) {
                MusicPlayManager._playingStatusFlow.value = true
                MusicPlayManager.playerStatusManager?.setPlayStatus(MusicPlayerStatusManager.PlayStatus.Playing)
            } else {
                MusicPlayManager._playingStatusFlow.value = false
                MusicPlayManager.playerStatusManager?.setPlayStatus(MusicPlayerStatusManager.PlayStatus.Paused)
            }
        }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) = with(MusicPlayManager) {
        DynaLog.d(
            "onIsPlayingChanged : isPlaying: $isPlaying name=${getCurrentItem()?.name}, currentPlaybackState=$currentPlaybackState"
        )
        this.isPlaying = isPlaying
        if (isPlaying) {
            playerStatusManager?.setPlayStatus(MusicPlayerStatusManager.PlayStatus.Playing)
            _playingStatusFlow.value = true
        } else {
            // Buffering also drops isPlaying to false, so PLAY_STOP is sent only when the stored
            // state is not BUFFERING. For example, BUFFERING followed by isPlaying=false sends
            // nothing, while READY followed by isPlaying=false (a pause) sends PLAY_STOP.
            if (currentPlaybackState != Player.STATE_BUFFERING) {
                // player stop
                safeEmit(_playerStatusEventFlow, MusicPlayManager.PlayerStatusEvent.PLAY_STOP)
            }
        }
        // Album and current item are pushed on every change in either direction; the item is
        // pushed only when it is non-null, so observers keep the last non-null item.
        MusicPlayManager.currentAlbumLiveData.value = getAlbum()
        if (MusicPlayManager.getCurrentItem() != null) {
            currentPlayLiveData.value = getCurrentItem()
        }
    }

    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) = with(MusicPlayManager) {
        DynaLog.d("reason : $reason media item : $mediaItem ${getCurrentItem()}")
        // Runs only when the new item has a local configuration and the manager has a current
        // item. Both lastCurrentPlay and currentPlayTag take the manager's current item, not the
        // tag carried by mediaItem.
        if (mediaItem?.localConfiguration != null && getCurrentItem() != null) {
            if (MusicPlayManager.lastCurrentPlay != null) DynaLog.e(" -> onMediaItemTransition -> lastCurrentPlay ：${MusicPlayManager.lastCurrentPlay}")
            DynaLog.e(" -> onMediaItemTransition -> 当前的歌曲是：${(mediaItem.localConfiguration?.tag as EpisodesBean?)?.name} lastCurrentPlay:${MusicPlayManager.lastCurrentPlay?.name}")
            lastCurrentPlay = getCurrentItem()
            currentPlayTag = getCurrentItem()
            val name = (mediaItem.localConfiguration?.tag as EpisodesBean?)?.name
            val echoId = (mediaItem.localConfiguration?.tag as EpisodesBean?)?.echoId
            val contentType = (mediaItem.localConfiguration?.tag as EpisodesBean?)?.contentType
            DynaLog.e(" onMediaItemTransition 当前歌曲：$name  echoId:$echoId contentType: $contentType")
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        // Stored first so later onIsPlayingChanged calls see this state.
        currentPlaybackState = playbackState
        DynaLog.d("onPlaybackStateChanged : playbackState: $playbackState ${MusicPlayManager.getCurrentItem()}")
        when (playbackState) {
            Player.STATE_BUFFERING -> {
                MusicPlayManager._playingStatusFlow.value = true
                MusicPlayManager.playerStatusManager?.setPlayStatus(MusicPlayerStatusManager.PlayStatus.Loading)
                // sensorTrack fires only for a rebuffer during playback past position 0, not for
                // the initial load at position 0.
                if (MusicPlayManager.playController?.isPlaying() == true) {
                    if ((MusicPlayManager.playController?.getCurrentPosition() ?: 0L) > 0L) {
                        MusicPlayManager.sensorTrack()
                    }
                }
            }

            Player.STATE_READY -> {
                // PLAY_START is emitted whether the status becomes Playing or Paused.
                if (MusicPlayManager.isNeedPlay()) {
                    MusicPlayManager._playingStatusFlow.value = true
                    MusicPlayManager.playerStatusManager?.setPlayStatus(MusicPlayerStatusManager.PlayStatus.Playing)
                } else {
                    MusicPlayManager._playingStatusFlow.value = false
                    MusicPlayManager.playerStatusManager?.setPlayStatus(MusicPlayerStatusManager.PlayStatus.Paused)
                }
                // player start
                MusicPlayManager.safeEmit(
                    MusicPlayManager._playerStatusEventFlow,
                    MusicPlayManager.PlayerStatusEvent.PLAY_START
                )
            }

            Player.STATE_ENDED -> {
                // The flag skips exactly one ENDED event: it is cleared and the method returns
                // with no PLAY_COMPLETE, no advance and no replay.
                if (MusicPlayManager.releasePlayController) {
                    MusicPlayManager.releasePlayController = false
                    return
                }
                MusicPlayManager.safeEmit(
                    MusicPlayManager._playerStatusEventFlow,
                    MusicPlayManager.PlayerStatusEvent.PLAY_COMPLETE
                )
                // A null playerStatusManager also differs from SingleCycle, so that case moves on
                // to the next item as well.
                if (MusicPlayManager.playerStatusManager?.playbackMode != MusicPlayerStatusManager.PlaybackMode.SingleCycle) {
                    DynaLog.e("onPlaybackStateChanged ->循环  下一首")
                    MusicPlayManager.playNext()
                } else {
                    DynaLog.e("updateProgress ->单曲循环")
                    // The Loop record event is emitted before the replay starts.
                    MusicPlayManager.safeEmit(MusicPlayManager._playRecordEventFlow, MusicPlayManager.PlayRecordEvent.Loop)
                    MusicPlayManager.playController?.playAgain()
                }
            }

            else -> {}
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        DynaLog.e("PlaybackException : " + error.errorCode)
        // on error code 4003, skip 800 ms ahead
        if (4003 == error.errorCode) {
            MusicPlayManager.playController?.seekForward(800)
        }
    }
}
