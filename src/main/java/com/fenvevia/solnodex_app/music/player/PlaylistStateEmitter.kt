/*
 * Bundles a playlist and its has-more flag, so invoking it inside a coroutine emits both as one
 * PlaylistStateEntity on the manager's playlist flow.
 */
package com.fenvevia.solnodex_app.music.player

import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean

class PlaylistStateEmitter (private val list: List<EpisodesBean>,
                            private val hasMoreData: Boolean) {
    suspend operator fun invoke() = MusicPlayManager._playListStateFlow.emit(
        MusicPlayManager.PlaylistStateEntity(
            list,
            hasMoreData
        )
    )
}
