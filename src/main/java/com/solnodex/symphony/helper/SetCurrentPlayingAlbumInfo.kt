package com.solnodex.symphony.helper

import com.fenvevia.solnodex_app.music.bean.EchoInfo

suspend fun setCurrentPlayingAlbumInfo(echoInfo: EchoInfo) {
    // Stores an EchoInfo as the album info.
    PlayMusicHelper._currentPlayingAlbumInfoFlow.value = echoInfo
}
