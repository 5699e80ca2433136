/*
 * Publishes local playback progress to the media session as state, position, speed and local
 * actions, unless a speaker controller is active.
 */
package com.solnodex.symphony.player.helper

import android.support.v4.media.session.PlaybackStateCompat

/**
 * 本地播放：当前播放进度
 * **/
suspend fun MediaSessionHelper.onPlaybackPosition(positions: Pair<Long, Long>) {
    val speakerController = currentSpeakerController
    // While a speaker controller is set, local positions are ignored.
    if (speakerController != null) {
        return
    }
    val icPlaying = musicPlayerManager.isPlaying()
    mediaSession.setPlaybackState(
        PlaybackStateCompat.Builder()
            .setState(
                if (icPlaying) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED,
                positions.first,
                musicPlayerManager.getSpeed().speed
            )
            .setActions(getLocalPlayActions())
            .build()
    )
}
