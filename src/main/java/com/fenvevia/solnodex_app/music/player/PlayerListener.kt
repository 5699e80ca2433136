package com.fenvevia.solnodex_app.music.player

import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player

/**
 * A Player.Listener that reports the player as DefaultPlayer.Status changes: each change of
 * playback state, play-when-ready or is-playing that leads to another status is passed on once
 * with the status before and after.
 */
abstract class PlayerListener : Player.Listener {

    private var lastStatus = DefaultPlayer.Status.IDLE

    open fun onPlayerError(code: Int, msg: String?) {}

    open fun onPlayerStateChanged(playWhenReady: Boolean, oldPlayStatus: Int, newPlayStatus: Int) {}

    override fun onPlayerError(error: PlaybackException) {
        onPlayerError(error.errorCode, error.message)
    }

    override fun onEvents(player: Player, events: Player.Events) {
        if (!events.containsAny(
                Player.EVENT_PLAYBACK_STATE_CHANGED,
                Player.EVENT_PLAY_WHEN_READY_CHANGED,
                Player.EVENT_IS_PLAYING_CHANGED
            )
        ) {
            return
        }
        val newStatus = when {
            player.playbackState == Player.STATE_ENDED -> DefaultPlayer.Status.COMPLETED
            player.isPlaying -> DefaultPlayer.Status.REPLAY
            player.playbackState == Player.STATE_IDLE -> DefaultPlayer.Status.IDLE
            !player.playWhenReady -> DefaultPlayer.Status.PAUSE
            else -> DefaultPlayer.Status.BUFFERING
        }
        if (newStatus == lastStatus) return
        val oldStatus = lastStatus
        lastStatus = newStatus
        onPlayerStateChanged(player.playWhenReady, oldStatus, newStatus)
    }
}
