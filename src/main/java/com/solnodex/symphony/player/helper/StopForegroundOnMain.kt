/*
 * Calls PlayerService.stopForeground on the main dispatcher and suspends the caller until that
 * call returns.
 */
package com.solnodex.symphony.player.helper

import com.solnodex.symphony.player.PlayerService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 在主线程停止前台服务
 * **/
suspend fun stopForegroundOnMain() {
    withContext(Dispatchers.Main) {
        PlayerService.stopForeground()
    }
}
