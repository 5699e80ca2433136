/*
 * Maps the local episode onto the media session: null clears the session, and any episode rebuilds
 * it through updateMediaSessionFromLocal.
 */
package com.solnodex.symphony.player.helper

import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean

/**
 * 本地播放：订阅播放信息 [EpisodesBean]
 * **/
suspend fun MediaSessionHelper.onLocalEpisode(playEpisode: EpisodesBean?){
    when (playEpisode) {
        null -> {
            clearMediaSession()
        }
        else -> {
            updateMediaSessionFromLocal(playEpisode)
        }
    }
}
