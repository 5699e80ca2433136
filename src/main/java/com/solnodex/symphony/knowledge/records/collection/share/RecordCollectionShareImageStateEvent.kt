/*
 * Events that report an image key as loading or as finished with a terminal state.
 */
package com.solnodex.symphony.knowledge.records.collection.share

sealed interface RecordCollectionShareImageStateEvent {
    data class Loading(
        val key: String,
    ) : RecordCollectionShareImageStateEvent

    data class Terminal(
        val key: String,
        val state: RecordCollectionShareImageTerminalState,
    ) : RecordCollectionShareImageStateEvent
}
