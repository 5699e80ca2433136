/*
 * Bundles the callbacks a note card raises for user actions into one value, each defaulting to a
 * no-op so callers pass only the handlers they need. Note events get the possibly null
 * NoteDetailsEntity, like and favorite get a note id, and record events get an optional note id
 * plus the NoteReleaseEntity.
 */
package com.solnodex.symphony.note.components

import com.solnodex.symphony.common.data.solnodex.bean.note.NoteDetailsEntity
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteReleaseEntity

data class UnifiedNoteCardActions(
    val onNoteClick: (NoteDetailsEntity?) -> Unit = ::ignoreNoteClick,
    val onAuthorClick: (NoteDetailsEntity?) -> Unit = ::ignoreAuthorClick,
    val onTopicClick: (NoteDetailsEntity?) -> Unit = ::ignoreTopicClick,
    val onLikeClick: (String) -> Unit = ::ignoreLikeClick,
    val onFavoriteClick: (String) -> Unit = ::ignoreFavoriteClick,
    val onCommentClick: (NoteDetailsEntity?) -> Unit = ::ignoreCommentClick,
    val onRecordWantClick: (String?, NoteReleaseEntity) -> Unit = ::ignoreRecordWantClick,
    val onRecordExpose: (String?, NoteReleaseEntity) -> Unit = ::ignoreRecordExpose,
) {
    /**
     * These private empty handlers back the constructor defaults, so an event with no handler
     * supplied is dropped silently.
     */
    companion object {
        private fun ignoreNoteClick(note: NoteDetailsEntity?) {

        }

        private fun ignoreAuthorClick(note: NoteDetailsEntity?) {

        }

        private fun ignoreTopicClick(note: NoteDetailsEntity?) {

        }

        private fun ignoreLikeClick(noteId: String) {

        }

        private fun ignoreFavoriteClick(noteId: String) {

        }

        private fun ignoreCommentClick(note: NoteDetailsEntity?) {

        }

        private fun ignoreRecordWantClick(noteId: String?, record: NoteReleaseEntity) {

        }

        private fun ignoreRecordExpose(noteId: String?, record: NoteReleaseEntity) {

        }
    }
}
