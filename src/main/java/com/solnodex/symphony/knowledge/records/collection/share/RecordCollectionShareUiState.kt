/*
 * Models the collection share overlay as a sealed set of states and maps each presentation phase
 * to flags for overlay visibility, live-card capture, actions, the statistics toggle and
 * dismissal. Every non-idle state carries session and request ids, the snapshot and the requested
 * statistics choice. ReadyVisible and ReRendering also carry the shown artifact and whether WeChat
 * is available. canSettleRecordCollectionShareRerender reports whether a rerender has both its
 * target artifact and finished card motion.
 */
package com.solnodex.symphony.knowledge.records.collection.share

sealed interface RecordCollectionShareUiState {
    data object Idle : RecordCollectionShareUiState

    data class Generating(
        val sessionId: Long,
        val requestId: Long,
        val snapshot: RecordCollectionShareSnapshot,
        val showStatistics: Boolean,
    ) : RecordCollectionShareUiState

    data class ReadyVisible(
        val sessionId: Long,
        val requestId: Long,
        val snapshot: RecordCollectionShareSnapshot,
        val showStatistics: Boolean,
        val artifact: RecordCollectionShareArtifact,
        val isWechatAvailable: Boolean,
    ) : RecordCollectionShareUiState

    /**
     * artifactShowStatistics records the statistics choice of the artifact still on screen, which
     * may differ from the newly requested showStatistics; targetArtifact starts null and
     * motionCompleted starts false.
     */
    data class ReRendering(
        val sessionId: Long,
        val requestId: Long,
        val snapshot: RecordCollectionShareSnapshot,
        val showStatistics: Boolean,
        val artifact: RecordCollectionShareArtifact,
        val artifactShowStatistics: Boolean,
        val targetArtifact: RecordCollectionShareArtifact? = null,
        val motionCompleted: Boolean = false,
        val isWechatAvailable: Boolean,
    ) : RecordCollectionShareUiState
}

/**
 * The two flags affect only RE_RENDERING. Every other phase returns fixed values, so callers may
 * omit the flags there.
 */
fun recordCollectionSharePresentationPolicy(
    phase: RecordCollectionSharePresentationPhase,
    artifactReady: Boolean = false,
    targetAnimationCompleted: Boolean = false,
): RecordCollectionSharePresentationPolicy = when (phase) {
    RecordCollectionSharePresentationPhase.IDLE -> RecordCollectionSharePresentationPolicy(
        overlayVisible = false,
        captureLiveCard = false,
        actionsEnabled = false,
        actionsVisuallyEnabled = false,
        statisticsToggleEnabled = false,
        dismissEnabled = false,
    )

    // The live card is captured for the first artifact; nothing can be shared before it exists.
    RecordCollectionSharePresentationPhase.GENERATING -> RecordCollectionSharePresentationPolicy(
        overlayVisible = true,
        captureLiveCard = true,
        actionsEnabled = false,
        actionsVisuallyEnabled = false,
        statisticsToggleEnabled = false,
        dismissEnabled = true,
    )

    RecordCollectionSharePresentationPhase.READY_VISIBLE -> RecordCollectionSharePresentationPolicy(
        overlayVisible = true,
        captureLiveCard = false,
        actionsEnabled = true,
        actionsVisuallyEnabled = true,
        statisticsToggleEnabled = true,
        dismissEnabled = true,
    )

    // Sheet input is blocked while the card moves, but the actions keep their look. The card is
    // captured again only once its motion has finished and while the new artifact is missing.
    RecordCollectionSharePresentationPhase.RE_RENDERING -> RecordCollectionSharePresentationPolicy(
        overlayVisible = true,
        captureLiveCard = !artifactReady && targetAnimationCompleted,
        actionsEnabled = false,
        actionsVisuallyEnabled = true,
        statisticsToggleEnabled = false,
        dismissEnabled = true,
    )
}

/**
 * Both must hold: a ready target with motion still running gives false, and so does finished
 * motion with no target.
 */
fun canSettleRecordCollectionShareRerender(
    targetArtifactAvailable: Boolean,
    motionCompleted: Boolean,
): Boolean = targetArtifactAvailable && motionCompleted
