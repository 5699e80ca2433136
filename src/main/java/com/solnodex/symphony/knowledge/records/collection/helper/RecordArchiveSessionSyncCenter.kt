/*
 * Broadcasts archive events to collectors of archiveEvents, dropping events whose origin is NATIVE
 * or whose traceId was seen recently. Each emit launches a coroutine on the main dispatcher, so
 * the private trace cache is only read and written from that dispatcher.
 */
package com.solnodex.symphony.knowledge.records.collection.helper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

object RecordArchiveSessionSyncCenter {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val recentTraceIds = RecordArchiveTraceCache()

    /**
     * With no replay, collectors that subscribe late miss earlier events. Once 16 events are
     * buffered, the launched coroutine suspends instead of dropping the event.
     */
    private val _archiveEvents = MutableSharedFlow<RecordArchiveSessionEvent>(
        replay = 0,
        extraBufferCapacity = 16,
        onBufferOverflow = BufferOverflow.SUSPEND
    )

    val archiveEvents: SharedFlow<RecordArchiveSessionEvent> = _archiveEvents.asSharedFlow()

    fun emit(event: RecordArchiveSessionEvent) {
        scope.launch {
            if (event.originStack == OriginStack.NATIVE) return@launch
            // markIfNew also records the id, so a repeat of any of the last 32 trace ids is
            // skipped.
            if (!recentTraceIds.markIfNew(event.traceId)) return@launch
            _archiveEvents.emit(event)
        }
    }
}
