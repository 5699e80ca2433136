/*
 * Drives an overlay transition that flies a timeline card from its source into an opened timeline
 * and back, as a pure state machine: reduce takes the current state and one event and returns the
 * next state plus effects for the caller to run. Each waiting phase arms its own StartTimeout
 * effect. Reduce drops timeouts whose kind does not belong to the current phase, and events whose
 * session id is not the active one, so late callbacks cannot move the machine. The forward path
 * runs Idle, Preparing, Flying, optionally Resolving, then Aligning, Revealing, Settling and
 * Opened. Degraded paths jump to Revealing in Degraded mode, and Cancel (or Dismiss once Opened)
 * leads through Dismissing back to Idle.
 */
package com.solnodex.symphony.knowledge.records.timeline.transition

import androidx.compose.ui.geometry.Rect

/**
 * Pure reducer of the timeline transition state machine: maps the current state and an
 * incoming event to the next state plus the side effects to run.
 */
fun reduce(
    state: TimelineTransitionState,
    event: TimelineTransitionEvent,
): TransitionResult {
    // The stale-session check comes first, so an event from an earlier session, or any non-Start
    // event while Idle, returns the current state unchanged with no effects.
    if (isStaleSession(state, event)) {
        return TransitionResult(state)
    }
    // Example: a Fly timeout that arrives after FlyFinished has moved the machine to Resolving is
    // ignored here, because Resolving only accepts a Ready timeout; the per-state reducers
    // therefore never check the timeout kind.
    if (event is TimelineTransitionEvent.Timeout &&
        !timeoutMatchesState(state, event.kind)
    ) {
        return TransitionResult(state)
    }

    // This when is exhaustive over the state type, as are sessionIdOrNull and timeoutMatchesState,
    // so a new state needs a branch in all three.
    return when (state) {
        TimelineTransitionState.Idle -> reduceIdle(event)

        is TimelineTransitionState.Preparing -> {
            reducePreparing(state, event)
        }

        is TimelineTransitionState.Flying -> {
            reduceFlying(state, event)
        }

        is TimelineTransitionState.Resolving -> {
            reduceResolving(state, event)
        }

        is TimelineTransitionState.Aligning -> {
            reduceAligning(state, event)
        }

        is TimelineTransitionState.Revealing -> {
            reduceRevealing(state, event)
        }

        is TimelineTransitionState.Settling -> {
            reduceSettling(state, event)
        }

        is TimelineTransitionState.Opened -> {
            reduceOpened(state, event)
        }

        is TimelineTransitionState.Dismissing -> {
            reduceDismissing(state, event)
        }
    }
}

private fun reduceIdle(
    event: TimelineTransitionEvent,
): TransitionResult {
    // Only Start leaves Idle; it enters Preparing with just the intent set and emits two effects:
    // load timeline data around the intent's identity, and arm the prepare watchdog.
    return when (event) {
        is TimelineTransitionEvent.Start -> {
            val intent = event.intent
            TransitionResult(
                state = TimelineTransitionState.Preparing(
                    intent = intent,
                ),
                effects = listOf(
                    TransitionEffect.StartLoadAround(
                        sessionId = intent.sessionId,
                        identity = intent.identity,
                    ),
                    TransitionEffect.StartTimeout(
                        sessionId = intent.sessionId,
                        kind = TimeoutKind.PrepareWatchdog,
                        delayMillis = TransitionMotionDefaults.PREPARE_WATCHDOG_MILLIS,
                    )
                )
            )
        }

        else -> TransitionResult(TimelineTransitionState.Idle)
    }
}

/**
 * If the prepare watchdog fires or Cancel arrives before flight starts, the session is dismissed
 * and home restored rather than shown degraded; a second Start is ignored.
 */
private fun reducePreparing(
    state: TimelineTransitionState.Preparing,
    event: TimelineTransitionEvent,
): TransitionResult {
    // Target geometry and data can arrive in either order; the first is stored on the Preparing
    // state and the second decides the outcome, so flight starts only once both a valid target and
    // an identity match are known.
    return when (event) {
        is TimelineTransitionEvent.TargetGeometryReady -> {
            // An invalid rect, for example one with zero width or a NaN edge, is dropped without
            // leaving Preparing, so a later geometry report can still supply the target.
            if (!timelineTargetGeometryIsValid(event.rectInWindow)) {
                return TransitionResult(state)
            }
            val target = FrozenTarget(event.rectInWindow)
            when (state.dataReady) {
                is TransitionDataReady.IdentityMatched -> startFlying(state.intent, target, state.dataReady)
                TransitionDataReady.Pending -> TransitionResult(state.copy(target = target))
                // The item was not found, so the flight is skipped and the reveal runs in degraded
                // mode toward the frozen target.
                TransitionDataReady.NotFound -> degraded(state.intent, target)
            }
        }

        is TimelineTransitionEvent.DataReady -> {
            when (event.result) {
                is TransitionDataReady.IdentityMatched -> {
                    // With no target yet, the match is stored and a later TargetGeometryReady
                    // starts the flight from it.
                    state.target?.let { frozenTarget ->
                        startFlying(state.intent, frozenTarget, event.result)
                    } ?: TransitionResult(state.copy(dataReady = event.result))
                }

                TransitionDataReady.NotFound -> {
                    // state.target may still be null here, in which case the degraded reveal has
                    // no landing rect.
                    degraded(state.intent, state.target)
                }

                TransitionDataReady.Pending -> TransitionResult(state)
            }
        }

        is TimelineTransitionEvent.Timeout -> dismissing(state.intent)
        is TimelineTransitionEvent.Cancel -> dismissing(state.intent)
        is TimelineTransitionEvent.Start -> TransitionResult(state)
        else -> TransitionResult(state)
    }
}

/**
 * While flying, data results are only recorded and FlyFinished decides the next phase from
 * whatever was recorded by then; a Fly timeout falls back to a degraded reveal toward the original
 * frozen target.
 */
private fun reduceFlying(
    state: TimelineTransitionState.Flying,
    event: TimelineTransitionEvent,
): TransitionResult {
    return when (event) {
        is TimelineTransitionEvent.DataReady -> {
            TransitionResult(
                state.copy(dataReady = event.result)
            )
        }

        is TimelineTransitionEvent.FlyFinished -> {
            // The landing rect reported by the finished flight, not state.target, becomes the
            // geometry used by every later phase.
            onFlyFinished(
                state = state,
                landing = FrozenTarget(event.landingRect),
            )
        }

        is TimelineTransitionEvent.Timeout -> degraded(state.intent, state.target)
        is TimelineTransitionEvent.Cancel -> dismissing(state.intent)
        is TimelineTransitionEvent.Start -> TransitionResult(state)
        else -> TransitionResult(state)
    }
}

/**
 * Resolving is entered only when the flight landed before a data result was known; it waits under
 * the Ready timeout, and either that timeout or NotFound gives a degraded reveal at the landing
 * rect.
 */
private fun reduceResolving(
    state: TimelineTransitionState.Resolving,
    event: TimelineTransitionEvent,
): TransitionResult {
    return when (event) {
        is TimelineTransitionEvent.DataReady -> {
            when (val dataReady = event.result) {
                is TransitionDataReady.IdentityMatched -> {
                    aligning(
                        intent = state.intent,
                        landing = state.landing,
                        index = dataReady.index,
                    )
                }

                TransitionDataReady.NotFound -> degraded(state.intent, state.landing)
                TransitionDataReady.Pending -> TransitionResult(state)
            }
        }

        is TimelineTransitionEvent.Timeout -> degraded(state.intent, state.landing)
        is TimelineTransitionEvent.Cancel -> dismissing(state.intent)
        is TimelineTransitionEvent.Start -> TransitionResult(state)
        else -> TransitionResult(state)
    }
}

/**
 * Aligning waits for the UI to report the real card in place; success reveals in SharedCard mode,
 * while an Align timeout reveals in Degraded mode at the same landing, and both arm the Reveal
 * timeout.
 */
private fun reduceAligning(
    state: TimelineTransitionState.Aligning,
    event: TimelineTransitionEvent,
): TransitionResult {
    return when (event) {
        is TimelineTransitionEvent.RealCardAligned -> {
            TransitionResult(
                state = TimelineTransitionState.Revealing(
                    intent = state.intent,
                    landing = state.landing,
                    mode = RevealMode.SharedCard,
                ),
                effects = listOf(revealTimeout(state.intent.sessionId))
            )
        }

        is TimelineTransitionEvent.Timeout -> degraded(state.intent, state.landing)
        is TimelineTransitionEvent.Cancel -> dismissing(state.intent)
        is TimelineTransitionEvent.Start -> TransitionResult(state)
        else -> TransitionResult(state)
    }
}

/**
 * The reveal finishing and its timeout firing lead to the same settling step, so a stuck reveal
 * cannot block opening.
 */
private fun reduceRevealing(
    state: TimelineTransitionState.Revealing,
    event: TimelineTransitionEvent,
): TransitionResult {
    return when (event) {
        is TimelineTransitionEvent.RevealFinished -> settling(state.intent)
        is TimelineTransitionEvent.Timeout -> settling(state.intent)
        is TimelineTransitionEvent.Cancel -> dismissing(state.intent)
        is TimelineTransitionEvent.Start -> TransitionResult(state)
        else -> TransitionResult(state)
    }
}

private fun reduceSettling(
    state: TimelineTransitionState.Settling,
    event: TimelineTransitionEvent,
): TransitionResult {
    // SettleFinished and a Settle timeout are treated alike and enter Opened with no effects,
    // since Opened arms no timeout.
    return when (event) {
        is TimelineTransitionEvent.SettleFinished,
        is TimelineTransitionEvent.Timeout,
            -> TransitionResult(opened(state.intent))

        is TimelineTransitionEvent.Cancel -> dismissing(state.intent)
        is TimelineTransitionEvent.Start -> TransitionResult(state)
        else -> TransitionResult(state)
    }
}

/**
 * Only Dismiss leaves Opened; Cancel and all other events are ignored here.
 */
private fun reduceOpened(
    state: TimelineTransitionState.Opened,
    event: TimelineTransitionEvent,
): TransitionResult {
    return when (event) {
        is TimelineTransitionEvent.Dismiss -> dismissing(state.sessionId, state.restore)
        is TimelineTransitionEvent.Start -> TransitionResult(state)
        else -> TransitionResult(state)
    }
}

/**
 * Dismissing waits for HomeRestored or the Restore timeout, then returns to Idle; Cancel and
 * Dismiss fall to the else branch, so dismissal cannot be restarted while in progress.
 */
private fun reduceDismissing(
    state: TimelineTransitionState.Dismissing,
    event: TimelineTransitionEvent,
): TransitionResult {
    return when (event) {
        is TimelineTransitionEvent.HomeRestored,
        is TimelineTransitionEvent.Timeout,
            -> TransitionResult(TimelineTransitionState.Idle)

        is TimelineTransitionEvent.Start -> TransitionResult(state)
        else -> TransitionResult(state)
    }
}

private fun onFlyFinished(
    state: TimelineTransitionState.Flying,
    landing: FrozenTarget,
): TransitionResult {
    // Example: if DataReady brought an identity match mid-flight, the machine goes straight to
    // Aligning; if only Pending was recorded, it waits in Resolving under the Ready timeout.
    return when (val dataReady = state.dataReady) {
        TransitionDataReady.Pending -> {
            TransitionResult(
                state = TimelineTransitionState.Resolving(
                    intent = state.intent,
                    landing = landing,
                ),
                effects = listOf(
                    TransitionEffect.StartTimeout(
                        sessionId = state.intent.sessionId,
                        kind = TimeoutKind.Ready,
                        delayMillis = TransitionMotionDefaults.READY_TIMEOUT_MILLIS,
                    )
                ),
            )
        }

        is TransitionDataReady.IdentityMatched -> {
            aligning(
                state.intent,
                landing,
                dataReady.index,
            )
        }

        TransitionDataReady.NotFound -> {
            degraded(state.intent, landing)
        }
    }
}

/**
 * initialDataReady carries an identity match that arrived before the target into Flying, so
 * FlyFinished can use it without waiting again.
 */
private fun startFlying(
    intent: TimelineTransitionIntent,
    target: FrozenTarget,
    initialDataReady: TransitionDataReady = TransitionDataReady.Pending,
): TransitionResult {
    val source = intent.resolveTakeoffSourceOrNull()
    // Without a usable source there is nothing to fly, so the reveal runs degraded with a null
    // landing even though a target is already known.
    if (source == null) {
        return degraded(
            intent,
            landing = null,
        )
    }
    // Progress is clamped to 0..1 and defaults to 0 with no handoff; for example 1.4 becomes 1,
    // and a missing handoff starts the flight from the beginning.
    val progress = intent.handoff?.progress?.coerceIn(0f, 1f) ?: 0f
    val durationMillis = remainingDurationMillis(
        intent.motion.baseDurationMillis,
        progress,
    )
    // The Fly timeout is the computed duration plus a fixed slack, giving FlyFinished a margin
    // past the planned end before the reveal degrades.
    return TransitionResult(
        state = TimelineTransitionState.Flying(
            intent,
            source,
            target,
            intent.freezeHomeOutgoing(progress),
            progress,
            durationMillis,
            initialDataReady,
        ),
        effects = listOf(
            TransitionEffect.StartTimeout(
                sessionId = intent.sessionId,
                kind = TimeoutKind.Fly,
                delayMillis = durationMillis + TransitionMotionDefaults.FLY_TIMEOUT_SLACK_MILLIS,
            )
        ),
    )
}

/**
 * A degraded reveal skips aligning the real card; it is used when data is missing, the source
 * cannot take off or a phase times out, and the landing may be null.
 */
private fun degraded(
    intent: TimelineTransitionIntent,
    landing: FrozenTarget?,
): TransitionResult {
    return TransitionResult(
        state = TimelineTransitionState.Revealing(
            intent = intent,
            landing = landing,
            mode = RevealMode.Degraded,
        ),
        effects = listOf(revealTimeout(intent.sessionId))
    )
}

/**
 * Asks the UI to align the item at the resolved index with the landing rect, guarded by the Align
 * timeout.
 */
private fun aligning(
    intent: TimelineTransitionIntent,
    landing: FrozenTarget,
    index: TimelineIndexPath,
): TransitionResult {
    return TransitionResult(
        state = TimelineTransitionState.Aligning(
            intent = intent,
            landing = landing,
            resolvedIndex = index,
        ),
        effects = listOf(
            TransitionEffect.RequestAlign(
                intent.sessionId,
                index,
                landing,
            ),
            TransitionEffect.StartTimeout(
                sessionId = intent.sessionId,
                kind = TimeoutKind.Align,
                delayMillis = TransitionMotionDefaults.ALIGN_TIMEOUT_MILLIS,
            ),
        ),
    )
}

/**
 * The intent's settle spec is both stored on the Settling state and sent with the RequestSettle
 * effect.
 */
private fun settling(
    intent: TimelineTransitionIntent,
): TransitionResult {
    return TransitionResult(
        state = TimelineTransitionState.Settling(
            intent,
            intent.settle,
        ),
        effects = listOf(
            TransitionEffect.RequestSettle(
                intent.sessionId,
                intent.settle,
            ),
            TransitionEffect.StartTimeout(
                sessionId = intent.sessionId,
                kind = TimeoutKind.Settle,
                delayMillis = TransitionMotionDefaults.SETTLE_TIMEOUT_MILLIS,
            ),
        )
    )
}

/**
 * Removes the overlay, asks the home screen to apply the restore snapshot, and arms the Restore
 * timeout, so the machine reaches Idle even if HomeRestored never arrives.
 */
private fun dismissing(
    sessionId: Long,
    restore: HomeRestoreSnapshot,
): TransitionResult {
    return TransitionResult(
        state = TimelineTransitionState.Dismissing(sessionId, restore),
        effects = listOf(
            TransitionEffect.RemoveOverlay,
            TransitionEffect.ApplyHomeRestore(sessionId, restore),
            TransitionEffect.StartTimeout(
                sessionId = sessionId,
                kind = TimeoutKind.Restore,
                delayMillis = TransitionMotionDefaults.RESTORE_TIMEOUT_MILLIS,
            ),
        ),
    )
}

/**
 * Used by phases that still hold the full intent; Opened keeps only the snapshot and calls the
 * other form.
 */
private fun dismissing(
    intent: TimelineTransitionIntent,
): TransitionResult {
    return dismissing(intent.sessionId, intent.restore)
}

/**
 * Opened drops the intent and keeps only the session id and restore snapshot that dismissal needs.
 */
private fun opened(
    intent: TimelineTransitionIntent,
): TimelineTransitionState.Opened {
    return TimelineTransitionState.Opened(
        sessionId = intent.sessionId,
        restore = intent.restore,
    )
}

/**
 * Both the SharedCard and Degraded reveal paths arm the same Reveal timeout through this helper.
 */
private fun revealTimeout(sessionId: Long): TransitionEffect.StartTimeout {
    return TransitionEffect.StartTimeout(
        sessionId = sessionId,
        kind = TimeoutKind.Reveal,
        delayMillis = TransitionMotionDefaults.REVEAL_TIMEOUT_MILLIS,
    )
}

// Events from a session other than the active one are ignored; only Start may open a new session.
private fun isStaleSession(
    state: TimelineTransitionState,
    event: TimelineTransitionEvent,
): Boolean {
    // Start is never stale: in Idle it opens a session, and in every other state the per-state
    // reducers return the state unchanged.
    if (event is TimelineTransitionEvent.Start) return false
    // Idle has no session, so every non-Start event counts as stale there.
    val activeSessionId = state.sessionIdOrNull() ?: return true
    return activeSessionId != event.sessionId
}

/**
 * Opened and Dismissing store the session id directly because they no longer hold an intent.
 */
private fun TimelineTransitionState.sessionIdOrNull(): Long? {
    return when (this) {
        TimelineTransitionState.Idle -> null
        is TimelineTransitionState.Preparing -> intent.sessionId
        is TimelineTransitionState.Flying -> intent.sessionId
        is TimelineTransitionState.Resolving -> intent.sessionId
        is TimelineTransitionState.Aligning -> intent.sessionId
        is TimelineTransitionState.Revealing -> intent.sessionId
        is TimelineTransitionState.Settling -> intent.sessionId
        is TimelineTransitionState.Opened -> sessionId
        is TimelineTransitionState.Dismissing -> sessionId
    }
}

// A timeout only counts when it belongs to the phase the machine is currently in.
private fun timeoutMatchesState(
    state: TimelineTransitionState,
    kind: TimeoutKind,
): Boolean {
    // Idle and Opened accept no timeout kind, since no transition into either arms one.
    return when (state) {
        TimelineTransitionState.Idle -> false
        is TimelineTransitionState.Preparing -> kind == TimeoutKind.PrepareWatchdog
        is TimelineTransitionState.Flying -> kind == TimeoutKind.Fly
        is TimelineTransitionState.Resolving -> kind == TimeoutKind.Ready
        is TimelineTransitionState.Aligning -> kind == TimeoutKind.Align
        is TimelineTransitionState.Revealing -> kind == TimeoutKind.Reveal
        is TimelineTransitionState.Settling -> kind == TimeoutKind.Settle
        is TimelineTransitionState.Opened -> false
        is TimelineTransitionState.Dismissing -> kind == TimeoutKind.Restore
    }
}

/**
 * All four edges must be finite and width and height strictly positive; for example left 10 and
 * right 10 give width 0 and fail, as does any NaN or infinite edge.
 */
fun timelineTargetGeometryIsValid(rect: Rect): Boolean {
    return rect.left.isFinite() &&
        rect.top.isFinite() &&
        rect.right.isFinite() &&
        rect.bottom.isFinite() &&
        rect.right - rect.left > 0f &&
        rect.bottom - rect.top > 0f
}

/**
 * Only a day-group slide is frozen. Its starting progress prefers the handoff's own home outgoing
 * progress over the flight progress and is then clamped, so a handoff value of 1.2 starts the
 * slide at 1.
 */
private fun TimelineTransitionIntent.freezeHomeOutgoing(
    initialProgress: Float,
): FrozenHomeOutgoing? {
    return when (val homeOutgoing = this.homeOutgoing) {
        HomeOutgoingSpec.None -> null

        is HomeOutgoingSpec.DayGroupSlide -> {
            FrozenHomeOutgoing(
                direction = homeOutgoing.direction,
                initialProgress = (handoff?.homeOutgoingProgress ?: initialProgress)
                    .coerceIn(0f, 1f),
            )
        }

        is HomeOutgoingSpec.CardStackDissolve -> null
    }
}

/**
 * Resolves the source the same way as takeoff, but also returns null when it has no window rect,
 * as for an offscreen card whose handoff reported no rect.
 */
fun TimelineTransitionIntent.preparingFrozenSourceOrNull(): FrozenSource? {
    val source = resolveTakeoffSourceOrNull() ?: return null
    return source.takeIf { it.rectInWindow != null }
}

private fun TimelineTransitionIntent.resolveTakeoffSourceOrNull(): FrozenSource? {
    return when (val source = this.source) {
        is SourceSpec.ExistingCard -> {
            // Entry kind picks how the flying card is laid out, and only the FrozenSource policy
            // needs a layout size.
            val layoutPolicy = when (entry) {
                EntryKind.CurrentDate -> TransitionCardLayoutPolicy.CurrentVisualBounds
                EntryKind.Stack2To3 -> TransitionCardLayoutPolicy.FrozenSource
                else -> TransitionCardLayoutPolicy.FrozenTarget
            }
            val usesFrozenLayout = layoutPolicy == TransitionCardLayoutPolicy.FrozenSource
            // Prefer the geometry captured at the interaction handoff; fall back to the card's own snapshot.
            val capturedFlightSource = handoff?.let { capturedHandoff ->
                val capturedRect = capturedHandoff.sourceRectInWindow
                val capturedDepth = capturedHandoff.sourceDepth
                val capturedLayoutSize = capturedHandoff.sourceLayoutSizePx
                // The handoff snapshot is used only when rect and depth are valid and, under
                // FrozenSource, the layout size is valid too; any bad part discards the whole
                // snapshot rather than mixing it with the card's own values.
                if (capturedRect != null &&
                    capturedRect.isValidTransitionRect() &&
                    capturedDepth != null &&
                    capturedDepth.isValidForTransition() &&
                    (!usesFrozenLayout ||
                        capturedLayoutSize != null && capturedLayoutSize.isValidTransitionLayoutSize())
                ) {
                    FrozenSource(
                        source = source,
                        rectInWindow = capturedRect,
                        layoutSizePx = if (usesFrozenLayout) capturedLayoutSize else null,
                        layoutPolicy = layoutPolicy,
                        depth = capturedDepth,
                        offscreen = false,
                    )
                } else {
                    null
                }
            }
            // Falls back to the card's own geometry; here an invalid rect, invalid depth or
            // missing layout size makes the whole function return null, which startFlying turns
            // into a degraded reveal.
            capturedFlightSource ?: run {
                val rectInWindow = source.rectInWindow
                    .takeIf(Rect::isValidTransitionRect)
                    ?: return null
                val depth = source.depth
                    .takeIf(StackDepthSnapshot::isValidForTransition)
                    ?: return null
                val layoutSizePx = if (usesFrozenLayout) {
                    // The layout size is derived from the visual rect and the card's layout scale,
                    // and a null result also prevents takeoff.
                    layoutSizePxFromVisualRect(rectInWindow, source.layoutScale) ?: return null
                } else {
                    null
                }
                FrozenSource(
                    source = source,
                    rectInWindow = rectInWindow,
                    layoutSizePx = layoutSizePx,
                    layoutPolicy = layoutPolicy,
                    depth = depth,
                    offscreen = false,
                )
            }
        }

        is SourceSpec.OffscreenCard -> {
            // An offscreen card has no geometry of its own, so only the handoff can supply a
            // window rect, and a layout size is accepted only alongside a valid rect.
            val sourceRectInWindow = handoff?.sourceRectInWindow
            val capturedRect = sourceRectInWindow
                ?.takeIf(Rect::isValidTransitionRect)
            val capturedLayoutSize = handoff?.sourceLayoutSizePx
                ?.takeIf { capturedRect != null && it.isValidTransitionLayoutSize() }
            // A handoff rect that was reported but could not be fully captured cannot take off.
            if (sourceRectInWindow != null && (capturedRect == null || capturedLayoutSize == null)) return null
            // With no handoff rect the card flies offscreen with a null rect and the target
            // layout; with a captured rect it uses the frozen source layout. Depth falls back to
            // StackDepthSnapshot.Main when the handoff has none or it is invalid.
            FrozenSource(
                source = source,
                rectInWindow = capturedRect,
                layoutSizePx = capturedLayoutSize,
                layoutPolicy = if (capturedRect != null) {
                    TransitionCardLayoutPolicy.FrozenSource
                } else {
                    TransitionCardLayoutPolicy.FrozenTarget
                },
                depth = handoff?.sourceDepth
                    ?.takeIf(StackDepthSnapshot::isValidForTransition)
                    ?: StackDepthSnapshot.Main,
                offscreen = capturedRect == null,
            )
        }
    }
}

private fun StackDepthSnapshot.isValidForTransition(): Boolean {
    // Scale must also be strictly positive, while the two alpha values are only checked for being
    // finite, not for range.
    return zIndex.isFinite() &&
        scale.isFinite() &&
        scale > 0f &&
        scrimAlpha.isFinite() &&
        shadowAlpha.isFinite()
}
