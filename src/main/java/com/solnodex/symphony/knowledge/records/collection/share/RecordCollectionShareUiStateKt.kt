@file:JvmName("RecordCollectionShareUiStateKt")

package com.solnodex.symphony.knowledge.records.collection.share

/**
 * The two flags only affect RE_RENDERING. The other phases ignore them, so their defaults never
 * matter there.
 */
fun recordCollectionSharePresentationPolicy(
    phase: RecordCollectionSharePresentationPhase,
    targetArtifactAvailable: Boolean = false,
    motionCompleted: Boolean = false,
): RecordCollectionSharePresentationPolicy = when (phase) {
    RecordCollectionSharePresentationPhase.IDLE -> RecordCollectionSharePresentationPolicy(
        showSharedBackgroundScrim = false,
        deferCommitUntilSettled = false,
        allowQuickReroll = false,
        allowFastDismiss = false,
        blockSheetInputWhileTransitioning = false,
        interactionEnabled = false,
    )

    RecordCollectionSharePresentationPhase.GENERATING -> RecordCollectionSharePresentationPolicy(
        showSharedBackgroundScrim = true,
        deferCommitUntilSettled = true,
        allowQuickReroll = false,
        allowFastDismiss = false,
        blockSheetInputWhileTransitioning = false,
        interactionEnabled = true,
    )

    RecordCollectionSharePresentationPhase.READY_VISIBLE -> RecordCollectionSharePresentationPolicy(
        showSharedBackgroundScrim = true,
        deferCommitUntilSettled = false,
        allowQuickReroll = true,
        allowFastDismiss = true,
        blockSheetInputWhileTransitioning = true,
        interactionEnabled = true,
    )

    // Commit is deferred only when motion has finished but the target artifact is still missing.
    // With both present, the rerender settles instead.
    RecordCollectionSharePresentationPhase.RE_RENDERING -> RecordCollectionSharePresentationPolicy(
        showSharedBackgroundScrim = true,
        deferCommitUntilSettled = !targetArtifactAvailable && motionCompleted,
        allowQuickReroll = false,
        allowFastDismiss = true,
        blockSheetInputWhileTransitioning = true,
        interactionEnabled = true,
    )
}

/**
 * Needs both the new artifact and finished motion. Either one alone keeps the ReRendering state.
 */
fun canSettleRecordCollectionShareRerender(
    targetArtifactAvailable: Boolean,
    motionCompleted: Boolean,
): Boolean = targetArtifactAvailable && motionCompleted
