/*
 * Publishes state after song info fails to load. The item list always goes to the manager's
 * playlist flow. For a card processor that reports isClassification, a card state change carrying
 * the card id, index and play list is emitted as well. Both emits suspend, so the card event is
 * sent only after the playlist emit returns.
 */
package com.fenvevia.solnodex_app.music.player

import com.fenvevia.solnodex_app.music.vm.BasePlayableAlbumProcessor
import com.fenvevia.solnodex_app.music.vm.CardPlayProcessor
import com.solnodex.symphony.common.data.solnodex.bean.items.base.BaseAlbumItemInfoBean
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean

class SongInfoErrorPlayStateEmitter(
    private val items: List<EpisodesBean>, private val processor: BasePlayableAlbumProcessor<out BaseAlbumItemInfoBean>, private val index: Int,
    private val playList: List<EpisodesBean>
) {
    suspend operator fun invoke() {
        MusicPlayManager._playListStateFlow.emit(
            MusicPlayManager.PlaylistStateEntity(items, items.isNotEmpty())
        )
        // Any other processor type, or a card processor that is not a classification, gets only
        // the playlist update.
        if (processor is CardPlayProcessor && processor.isClassification()) {
            MusicPlayManager._cardPlayStateChangeShareFlow.emit(
                MusicPlayManager.CardPlayStateChangeEntity(
                    (processor as CardPlayProcessor).cardId,
                    index,
                    playList
                )
            )
        }
    }
}
