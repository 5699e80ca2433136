/*
 * Sends the target volume into the shared flow, suspending while its buffer requires.
 */
package com.solnodex.symphony.player.helper

import kotlinx.coroutines.flow.MutableSharedFlow

internal suspend fun emitTargetVolume(
    volumeFlow: MutableSharedFlow<Int>,
    targetVolume: Int,
) {
    volumeFlow.emit(targetVolume)
}
