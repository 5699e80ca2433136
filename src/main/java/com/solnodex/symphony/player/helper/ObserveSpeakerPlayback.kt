/*
 * Mirrors a speaker's playing metadata into the media session. The speakerController flow is
 * filtered by isSameMetadata, so only emissions that change a compared field reach
 * updateMediaSessionFromSpeaker. collectLatest cancels an unfinished update when newer metadata
 * arrives, and the call suspends while the flow keeps emitting.
 */
package com.solnodex.symphony.player.helper

import com.solnodex.symphony.common.data.network.dyna.SpeakerPlayingMetadata
import com.solnodex.symphony.speaker.manage.SpeakerController
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * 音箱播放：订阅播放信息 [SpeakerPlayingMetadata]
 * **/
suspend fun MediaSessionHelper.observeSpeakerPlayback(
    speakerController: SpeakerController
) {
    speakerController.playMetadata
        .distinctUntilChanged(::isSameMetadata)
        .collectLatest { metadata ->
            updateMediaSessionFromSpeaker(metadata, speakerController)
        }

}

/**
 * Fields not compared here never trigger a session update on their own.
 */
private fun isSameMetadata(oldValue: SpeakerPlayingMetadata, newValue: SpeakerPlayingMetadata): Boolean {
    return oldValue.musicTitle == newValue.musicTitle &&
            oldValue.artist == newValue.artist &&
            oldValue.album == newValue.album &&
            oldValue.image == newValue.image &&
            oldValue.duration == newValue.duration &&
            oldValue.availableControls == newValue.availableControls
}
