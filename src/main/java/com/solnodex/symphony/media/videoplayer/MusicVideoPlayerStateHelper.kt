/*
 * Keeps music and video from playing at the same time. onMusicStart pauses the shared GSY video
 * player if it is playing, and onVideoStart pauses music through PlayerHelper.
 */
package com.solnodex.symphony.media.videoplayer

import com.solnodex.symphony.helper.PlayerHelper
import com.solnodex.symphony.speaker.manage.SpeakerManager
import com.solnodex.symphony.speaker.manage.SpeakerManagerEntrypoint

import dagger.hilt.android.EntryPointAccessors

import splitties.init.appCtx

import com.shuyu.gsyvideoplayer.GSYVideoManager

object MusicVideoPlayerStateHelper {
    private val speakerManager: SpeakerManager =
        EntryPointAccessors.fromApplication(appCtx, SpeakerManagerEntrypoint::class.java).speakerManager

    fun onMusicStart() {
        val player = GSYVideoManager.instance()

        // The player is paused only while it is playing, so an idle or already paused player is
        // left as it is.
        if(player.isPlaying){
            player.pause()
        }
    }

    fun onVideoStart() {
        // Pause music player
        PlayerHelper.pauseMusic()
    }

}
