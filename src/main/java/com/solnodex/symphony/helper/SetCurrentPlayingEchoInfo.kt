package com.solnodex.symphony.helper

import com.fenvevia.solnodex_app.music.bean.EchoInfo

suspend fun setCurrentPlayingEchoInfo(echoInfo: EchoInfo) {
    // Writes the same field as setCurrentPlayingEchoInfoFlow.
    PlayMusicHelper._currentPlayingEchoInfoFlow.value = echoInfo
}
