/*
 * Event on noteStateChangeFlow: either a batch of number changes or one deleted note id.
 */
package com.solnodex.symphony.note.helper

data class NoteStateChangeEntity(val changes: List<NoteNumberChangeEntity> = emptyList(), val deletedNoteId: String = "", val origin: NoteNumberChangeOrigin = NoteNumberChangeOrigin.NATIVE)
