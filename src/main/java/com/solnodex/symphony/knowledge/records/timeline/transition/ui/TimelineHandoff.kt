/*
 * Fades out the flying card during a shared-card reveal and, once the completion barrier agrees,
 * tells the controller that the reveal has finished. runTimelineHandoff checks the mode and
 * readiness, then animates flyingAlpha to 0 with an ease-out tween. It logs progress only when the
 * diagnostic bucket changes, then marks the flying fade finished on the barrier. The other private
 * functions only write overlay debug entries, and an Int holder carries the last logged bucket
 * across animation frames.
 */
package com.solnodex.symphony.knowledge.records.timeline.transition.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState

import com.solnodex.symphony.knowledge.records.timeline.transition.RevealMode
import com.solnodex.symphony.knowledge.records.timeline.transition.TimelineTransitionController
import com.solnodex.symphony.knowledge.records.timeline.transition.TimelineTransitionEvent
import com.solnodex.symphony.knowledge.records.timeline.transition.TimelineTransitionIntent
import com.solnodex.symphony.knowledge.records.timeline.transition.TimelineTransitionState
import com.solnodex.symphony.knowledge.records.timeline.transition.timelineDiagnosticProgressPercent

import kotlin.jvm.internal.Ref

/**
 * Runs the shared-card handoff: `flyingAlpha` animates to 0. After the
 * animation completes the flying fade is marked finished on the
 * [RevealCompletionBarrier]; if the barrier reports completion, a single
 * `RevealFinished` is dispatched to the controller.
 */
private const val HANDOFF_DURATION_MS: Int = 180

internal suspend fun runTimelineHandoff(
    revealing: TimelineTransitionState.Revealing?,
    sharedCardReadyForHandoff: MutableState<Boolean>,
    intent: TimelineTransitionIntent,
    flyingAlpha: Animatable<Float, AnimationVector1D>,
    revealCompletionBarrier: RevealCompletionBarrier?,
    controller: TimelineTransitionController,
) {
    // If revealing is null, ?. yields null, which is not SharedCard, so the function returns;
    // after this line, revealing is smart-cast to non-null.
    if (revealing?.mode != RevealMode.SharedCard) return
    // Nothing runs until the shared card reports that it is ready for the handoff.
    if (!sharedCardReadyForHandoff.value) return

    logHandoffStart(intent, revealing.mode, HANDOFF_DURATION_MS)
    // The holder is seeded with the current alpha's bucket, so the frame callback logs only
    // buckets that differ from the start.
    val lastLoggedFlyingProgressBucket = Ref.IntRef().apply {
        element = flyingAlpha.value.timelineDiagnosticProgressPercent()
    }
    // The starting bucket is always logged once.
    timelineDebug(
        category = "overlay",
        intent = intent,
        action = "flying_progress",
        message = "bucket=${lastLoggedFlyingProgressBucket.element}",
    )
    // This suspends until the animation ends, and the block runs on every frame with the
    // Animatable as its receiver.
    flyingAlpha.animateTo(0f, tween(HANDOFF_DURATION_MS, easing = TransitionEaseOut)) {
        logFlyingProgress(lastLoggedFlyingProgressBucket, intent, this)
    }
    // With no barrier, completion counts as false and RevealFinished is never sent.
    val barrierComplete = revealCompletionBarrier?.markFlyingFadeFinished() ?: false
    logHandoffEnd(intent, barrierComplete)
    if (barrierComplete) {
        controller.dispatch(TimelineTransitionEvent.RevealFinished(intent.sessionId))
    }
}

private fun logFlyingProgress(
    lastBucket: Ref.IntRef,
    intent: TimelineTransitionIntent,
    flyingAlpha: Animatable<Float, AnimationVector1D>,
) {
    val bucket = flyingAlpha.value.timelineDiagnosticProgressPercent()
    // This skips repeated buckets, so many frames inside one bucket produce a single log line.
    if (bucket == lastBucket.element) return
    lastBucket.element = bucket
    timelineDebug(
        category = "overlay",
        intent = intent,
        action = "flying_progress",
        message = "bucket=$bucket",
    )
}

private fun logHandoffStart(intent: TimelineTransitionIntent, mode: RevealMode, durationMs: Int) {
    timelineDebug(
        category = "overlay",
        intent = intent,
        action = "handoff_start",
        message = "mode=$mode duration=$durationMs",
    )
}

private fun logHandoffEnd(intent: TimelineTransitionIntent, barrierComplete: Boolean) {
    timelineDebug(
        category = "overlay",
        intent = intent,
        action = "handoff_end",
        message = "flyingAlpha=0 barrierComplete=$barrierComplete",
    )
}
