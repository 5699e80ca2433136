/*
 * Publishes the now-playing content source and EchoInfo from speaker path info into
 * PlayMusicHelper's flows.
 */
package com.solnodex.symphony.helper

import com.fenvevia.solnodex_app.music.bean.EchoInfo
import com.solnodex.symphony.common.data.network.dyna.GoerdynaContentSource
import com.solnodex.symphony.common.data.network.dyna.SpeakerEchoPathInfo

internal suspend fun playingEchoSourceUpdate(
    info: SpeakerEchoPathInfo?,
    anotherContent: Boolean,
) {
    // A null info or gdTag yields UNKNOWN.
    PlayMusicHelper._currentPlayingContentSourceFlow.value = info?.gdTag
        ?.let { GoerdynaContentSource.getGoerdynaContentSource(it) } ?: GoerdynaContentSource.UNKNOWN

    // Missing fields fall back to 0, as in echoInfoForEpisodes.
    PlayMusicHelper._currentPlayingAlbumInfoFlow.value =
        EchoInfo(info?.contentType ?: 0, info?.echoId ?: 0L, anotherContent)

}
