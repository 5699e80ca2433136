/*
 * Publishes state once song info has loaded, in the same way as the error-path emitter: the items
 * go to the playlist flow, with has-more true when the list is non-empty. For a classification
 * card processor, a card state change with the card id, index and play list follows. Run inside
 * with(MusicPlayManager), so the flows are reached unqualified.
 */
package com.fenvevia.solnodex_app.music.player

import com.fenvevia.solnodex_app.music.vm.BasePlayableAlbumProcessor
import com.fenvevia.solnodex_app.music.vm.CardPlayProcessor
import com.solnodex.symphony.common.data.solnodex.bean.items.base.BaseAlbumItemInfoBean
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean

class SongInfoLoadedPlayStateEmitter(
    private val items: List<EpisodesBean>, private val processor: BasePlayableAlbumProcessor<out BaseAlbumItemInfoBean>, private val index: Int,
    private val playList: List<EpisodesBean>
) {
    suspend operator fun invoke() = with(MusicPlayManager) {
        _playListStateFlow.emit(
            MusicPlayManager.PlaylistStateEntity(
                items,
                items.isNotEmpty()
            )
        )
        // processor is a private val, so the is-check smart-casts it and cardId can be read
        // without an explicit cast.
        if (processor is CardPlayProcessor && processor.isClassification()) {
            _cardPlayStateChangeShareFlow.emit(
                MusicPlayManager.CardPlayStateChangeEntity(
                    processor.cardId,
                    index,
                    playList
                )
            )
        }
    }
}
