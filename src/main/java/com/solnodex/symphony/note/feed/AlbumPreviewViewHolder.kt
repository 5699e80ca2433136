package com.solnodex.symphony.note.feed

import com.solnodex.symphony.common.data.solnodex.bean.note.NoteReleaseEntity

/**
 * Callbacks of a record row in a feed card's record preview.
 */
object AlbumPreviewViewHolder {

    interface Callback {
        fun onAlbumClick(album: NoteReleaseEntity)

        fun onWishClick(position: Int, album: NoteReleaseEntity)
    }
}
