/*
 * Five phases of the share flow; ACTING is the one absent from
 * RecordCollectionSharePresentationPhase.
 */
package com.solnodex.symphony.knowledge.records.collection.share

enum class RecordCollectionSharePhase {
    IDLE,
    GENERATING,
    READY_VISIBLE,
    RE_RENDERING,
    ACTING,
}
