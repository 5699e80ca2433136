/*
 * Adds to the IPlayerWrapper controls four observable streams: track display info, control
 * buttons, playback position and volume.
 */
package com.solnodex.symphony.player.manager

import androidx.lifecycle.LiveData

/**
 * 对外包装层，兼容类，屏蔽底层的具体实现
 */
interface IPlayerManagerCompat : IPlayerWrapper {
    val playerInfo: LiveData<DynaPlayerShowInfo>
    val controllerInfo: LiveData<DynaPlayerControllerInfo>
    val progressInfo: LiveData<DynaPlayerProgressInfo>
    val volumeInfo: LiveData<Int>
}
