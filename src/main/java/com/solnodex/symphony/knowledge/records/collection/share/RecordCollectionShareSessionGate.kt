/*
 * Immutable state machine for the share-screenshot flow, where each transition returns a new gate
 * or null when the current phase or a stale id refuses it. startScreenshot leaves IDLE for
 * GENERATING and bumps both counters. Render results are matched against requestId, and
 * startReRender bumps only requestId. startAction and finishAction bracket an action on the
 * visible card, keyed by sessionId.
 */
package com.solnodex.symphony.knowledge.records.collection.share

/**
 * Session gate tracking the share phase together with the current screenshot
 * session id and render request id.
 */
data class RecordCollectionShareSessionGate(
    val phase: RecordCollectionSharePhase = RecordCollectionSharePhase.IDLE,
    val sessionId: Long = 0L,
    val requestId: Long = 0L,
) {
    fun startScreenshot(): RecordCollectionShareSessionGate? =
        if (phase == RecordCollectionSharePhase.IDLE) {
            copy(
                phase = RecordCollectionSharePhase.GENERATING,
                sessionId = sessionId + 1L,
                requestId = requestId + 1L,
            )
        } else {
            null
        }

    fun renderSucceeded(completedRequestId: Long): RecordCollectionShareSessionGate? =
        if (
            phase == RecordCollectionSharePhase.GENERATING ||
            phase == RecordCollectionSharePhase.RE_RENDERING
        ) {
            // A result that does not carry the latest requestId comes from a superseded render and
            // is dropped. For example, after two re-renders requestId is 3, so a late result for 2
            // returns null.
            if (completedRequestId == requestId) {
                copy(
                    phase = RecordCollectionSharePhase.READY_VISIBLE,
                )
            } else {
                null
            }
        } else {
            null
        }

    fun renderFailed(completedRequestId: Long): RecordCollectionShareSessionGate? =
        if (
            phase == RecordCollectionSharePhase.GENERATING ||
            phase == RecordCollectionSharePhase.RE_RENDERING
        ) {
            if (completedRequestId == requestId) {
                copy(
                    phase = RecordCollectionSharePhase.IDLE,
                )
            } else {
                null
            }
        } else {
            null
        }

    fun startReRender(): RecordCollectionShareSessionGate? =
        if (
            phase == RecordCollectionSharePhase.READY_VISIBLE ||
            phase == RecordCollectionSharePhase.RE_RENDERING
        ) {
            // This is also allowed from RE_RENDERING, so a newer request supersedes the one still
            // running.
            copy(
                phase = RecordCollectionSharePhase.RE_RENDERING,
                requestId = requestId + 1L,
            )
        } else {
            null
        }

    fun startAction(): RecordCollectionShareSessionGate? =
        if (phase == RecordCollectionSharePhase.READY_VISIBLE) {
            copy(
                phase = RecordCollectionSharePhase.ACTING,
            )
        } else {
            null
        }

    /**
     * Unlike the other transitions, this returns the same gate instead of null when the phase or
     * session differs, so a late finish from an earlier session changes nothing.
     */
    fun finishAction(completedSessionId: Long): RecordCollectionShareSessionGate =
        if (
            phase == RecordCollectionSharePhase.ACTING &&
            sessionId == completedSessionId
        ) {
            finish()
        } else {
            this
        }

    /**
     * This resets the phase from any state but keeps both counters, so ids keep increasing across
     * sessions.
     */
    fun finish(): RecordCollectionShareSessionGate =
        copy(
            phase = RecordCollectionSharePhase.IDLE,
        )
}
