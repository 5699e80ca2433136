/*
 * Assigns the given EchoInfo to PlayMusicHelper's current echo info holder.
 */
package com.solnodex.symphony.helper

import com.fenvevia.solnodex_app.music.bean.EchoInfo

suspend fun setCurrentPlayingEchoInfoFlow(echoInfo: EchoInfo) {
    PlayMusicHelper._currentPlayingEchoInfoFlow.value = echoInfo
}
