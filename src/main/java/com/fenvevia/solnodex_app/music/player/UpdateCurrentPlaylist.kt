package com.fenvevia.solnodex_app.music.player

import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean

internal suspend fun MusicPlayManager.updateCurrentPlaylistState(newPlaylist: List<EpisodesBean>?) {
    // A null playlist is published as an empty one, and the flag is always false here.
    _playListStateFlow.emit(MusicPlayManager.PlaylistStateEntity(newPlaylist.orEmpty(), false))
}
