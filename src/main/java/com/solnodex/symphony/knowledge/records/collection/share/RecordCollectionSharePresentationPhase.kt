/*
 * Four presentation phases, the same as RecordCollectionSharePhase's constants except ACTING.
 */
package com.solnodex.symphony.knowledge.records.collection.share

enum class RecordCollectionSharePresentationPhase {
    IDLE,
    GENERATING,
    READY_VISIBLE,
    RE_RENDERING,
}
