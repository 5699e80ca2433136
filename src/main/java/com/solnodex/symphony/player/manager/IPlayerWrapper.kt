/*
 * Common playback controls, from starting a song of any type to seek, volume and clear, plus a
 * Factory that builds a wrapper for a given Speaker.
 */
package com.solnodex.symphony.player.manager

import com.solnodex.symphony.common.database.speaker.entity.Speaker

/**
 * 播放器包装层，统一的播放控制接口
 */
interface IPlayerWrapper {
    fun play(song: Any)
    fun playClick()
    fun pauseClick()
    fun previousClick()
    fun nextClick()
    fun stopClick()
    fun seekTo(position: Long)
    fun shuffleClick()
    fun repeatClick()
    fun changeVolume(volume: Int)
    fun clear()

    interface Factory {
        fun create(speaker: Speaker): CodiPlayerWrapperImpl
    }
}
