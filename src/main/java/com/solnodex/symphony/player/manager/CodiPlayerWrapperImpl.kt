/*
 * Implements the IPlayerWrapper playback controls for one Speaker, which is handed in at
 * construction and held in a private mutable property; IPlayerWrapper.Factory.create takes a
 * Speaker and declares this class as its return type.
 */
package com.solnodex.symphony.player.manager

import com.solnodex.symphony.common.database.speaker.entity.Speaker

class CodiPlayerWrapperImpl(
    private var speaker: Speaker,
) : IPlayerWrapper {

    override fun play(song: Any) {
        TODO("Not yet implemented")
    }

    override fun playClick() {
        TODO("Not yet implemented")
    }

    override fun pauseClick() {
        TODO("Not yet implemented")
    }

    override fun previousClick() {
        TODO("Not yet implemented")
    }

    override fun nextClick() {
        TODO("Not yet implemented")
    }

    override fun stopClick() {
        TODO("Not yet implemented")
    }

    override fun seekTo(position: Long) {
        TODO("Not yet implemented")
    }

    override fun shuffleClick() {
        TODO("Not yet implemented")
    }

    override fun repeatClick() {
        TODO("Not yet implemented")
    }

    override fun changeVolume(volume: Int) {
        TODO("Not yet implemented")
    }

    override fun clear() {
        TODO("Not yet implemented")
    }
}
