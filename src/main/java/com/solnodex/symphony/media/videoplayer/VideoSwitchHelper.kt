/*
 * Carries one player's state from one view to another. savePlayState stores a snapshot and keeps
 * the source player as a listener, clonePlayState copies the snapshot into a target, and release
 * pauses the source and clears both.
 */
package com.solnodex.symphony.media.videoplayer

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener

object VideoSwitchHelper {
    private var player: DynaVideoPlayer? = null
    private var listener: GSYMediaPlayerListener? = null

    fun savePlayState(dynaVideoPlayer: DynaVideoPlayer) {
        player = dynaVideoPlayer.saveState()
        listener = dynaVideoPlayer
    }

    // 释放时暂停
    fun release() {
        listener?.onVideoPause()

        player = null
        listener = null
    }
    fun clonePlayState(dynaVideoPlayer: DynaVideoPlayer) {
        // Does nothing if no state was saved or if release has already run.
        val current = player ?: return
        dynaVideoPlayer.cloneState(current)
    }
}
