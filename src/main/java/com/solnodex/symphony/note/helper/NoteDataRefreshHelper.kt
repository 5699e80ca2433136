/*
 * Broadcasts a note ID through noteDetailsRefreshEvent so collectors can reload that note. The
 * flow has no replay or buffer, so an ID emitted while nobody collects is lost; emitting inside a
 * launched coroutine keeps refreshNoteDetails non-suspending.
 */
package com.solnodex.symphony.note.helper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

// 笔记数据刷新管理器
object NoteDataRefreshHelper {

    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    // 刷新事件：笔记ID
    private val _noteDetailsRefreshEvent = MutableSharedFlow<String>()
    val noteDetailsRefreshEvent: SharedFlow<String> = _noteDetailsRefreshEvent.asSharedFlow()

    fun refreshNoteDetails(noteId: String) {
        coroutineScope.launch {
            _noteDetailsRefreshEvent.emit(noteId)
        }
    }
}
