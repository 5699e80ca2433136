package com.solnodex.symphony.helper

import com.fenvevia.solnodex_app.music.bean.EchoInfo

suspend fun setCurrentPlayingEchoInfo(echoInfo: EchoInfo?) {
    // Writes the same field as setCurrentPlayingEchoInfoFlow; null is stored as given.
    PlayMusicHelper._currentPlayingEchoInfoFlow.value = echoInfo
}
