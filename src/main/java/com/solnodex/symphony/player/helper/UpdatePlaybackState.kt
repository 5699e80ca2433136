/*
 * Rebuilds the media session's playback state from three inputs: the controller's playing flag,
 * the given position at normal speed, and the actions derived from the current play metadata.
 */
package com.solnodex.symphony.player.helper

import android.support.v4.media.session.PlaybackStateCompat
import com.solnodex.symphony.speaker.manage.SpeakerController

internal fun updatePlaybackState(
    playTimeMs: Long,
    speakerController: SpeakerController,
    mediaSessionHelper: MediaSessionHelper,
) {
    // Any value other than playing maps to paused, so no stopped or buffering state is ever
    // reported.
    val playbackState =
        if (speakerController.playingStatus.value) {
            PlaybackStateCompat.STATE_PLAYING
        } else {
            PlaybackStateCompat.STATE_PAUSED
        }
    mediaSessionHelper.mediaSession.setPlaybackState(
        PlaybackStateCompat.Builder()
            .setState(playbackState, playTimeMs, 1.0f)
            .setActions(with(mediaSessionHelper) { speakerController.playMetadata.value.convertToActions() })
            .build(),
    )
}
