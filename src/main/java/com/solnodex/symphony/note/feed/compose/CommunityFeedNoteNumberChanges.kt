/*
 * Copies note count changes from a flow into a shared snapshot map keyed by note id, so each note
 * keeps only its latest change.
 */
package com.solnodex.symphony.note.feed.compose

import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.solnodex.symphony.note.helper.NoteNumberChangeEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

private suspend fun collectNoteNumberChanges(
    flow: Flow<List<NoteNumberChangeEntity>>,
    noteNumberChanges: SnapshotStateMap<String, NoteNumberChangeEntity>,
) {
    // If a newer list arrives, collectLatest abandons the current one mid-loop, but entries
    // already written stay and none are ever removed.
    flow.collectLatest { changes ->
        changes.forEach { change ->
            noteNumberChanges[change.noteId] = change
        }
    }
}
