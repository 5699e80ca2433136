/*
 * Builds debug log lines for the timeline transition and turns its intents, states, events,
 * effects and geometry into short one-line text. Every log call goes through
 * timelineTransitionLog, which checks the DEBUG level before running the caller's details lambda,
 * so the summary extensions below do no work when debug logging is off. The summaries nest: an
 * intent summary joins the identity, source, home-outgoing and handoff summaries. Every rectangle
 * goes through timelineDiagnosticRect, so edges print as rounded whole pixels.
 */
package com.solnodex.symphony.knowledge.records.timeline.transition

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.IntSize
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.log.LogLevel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineCardIdentity
import kotlin.math.roundToInt

/**
 * Every message written by timelineTransitionLog uses this tag, so filtering on it shows the whole
 * transition trace.
 */
const val TIMELINE_TRANSITION_DIAGNOSTIC_TAG = "Timeline2To3"

/**
 * Produces uptimeMs=<ms> session=<id> area=<area> action=<action>, then one space and the details
 * text when that text is not blank; the default lambda adds nothing.
 */
internal inline fun timelineTransitionLog(
    sessionId: Long?,
    area: String,
    action: String,
    details: () -> String = { "" },
) {
    // Returning before details() is called keeps callers' string building from running when DEBUG
    // is filtered out. Because the function is inline, the lambda is not allocated either.
    if (!DynaLog.shouldLog(LogLevel.DEBUG)) return
    val extra = details()
    val message = buildString {
        append("uptimeMs=")
        // Milliseconds come from System.nanoTime, a monotonic clock, so the values are only useful
        // for ordering and measuring gaps within one process run, not as wall-clock times.
        append(System.nanoTime() / 1_000_000L)
        append(" session=")
        // A null session prints as "-" rather than "null".
        append(sessionId ?: "-")
        append(" area=")
        append(area)
        append(" action=")
        append(action)
        if (extra.isNotBlank()) {
            append(' ')
            append(extra)
        }
    }
    DynaLog.log(
        level = LogLevel.DEBUG,
        tag = TIMELINE_TRANSITION_DIAGNOSTIC_TAG,
        message = message,
    )
}

/**
 * A null identity prints "null". Otherwise it prints five comma-separated key=value pairs with no
 * spaces, which the intent summary wraps in parentheses.
 */
internal fun TimelineCardIdentity?.timelineDiagnosticIdentity(): String {
    return this?.let { identity ->
        "entity=${identity.entityId},activity=${identity.activityId},item=${identity.itemIndex}," +
            "type=${identity.timelineType},date=${identity.displayDate}"
    } ?: "null"
}

/**
 * For example, 0.6 becomes 2.4, truncated to 2, which prints 50. 0.99 gives 75 rather than 100
 * because toInt truncates, so only 1 or more prints 100. Negative values clamp to 0.
 */
internal fun Float.timelineDiagnosticProgressPercent(): Int {
    return if (!this.isFinite()) {
        -1  // sentinel：NaN / Infinity 返回 -1
    } else {
        // 量化到 4 档（0/25/50/75/100）；调用方应显式判断 < 0。
        (coerceIn(0f, 1f) * 4f).toInt() * 25
    }
}

/**
 * Each edge is rounded to the nearest pixel, so a left edge of 10.6 prints as 11. The output order
 * is left, top, right, bottom.
 */
internal fun Rect?.timelineDiagnosticRect(): String =
    if (this == null) {
        "null"
    } else {
        "[${left.roundToInt()},${top.roundToInt()},${right.roundToInt()},${bottom.roundToInt()}]"
    }

/**
 * This when has no else branch, so it must cover every subtype; adding a new source kind will not
 * compile until a branch is added here.
 */
internal fun SourceSpec.timelineDiagnosticSummary(): String =
    when (this) {
        is SourceSpec.ExistingCard ->
            "ExistingCard(key=$sourceKey,rect=${rectInWindow.timelineDiagnosticRect()},scale=$layoutScale,role=${depth.role})"

        is SourceSpec.OffscreenCard ->
            "OffscreenCard(edge=$edge,y=$initialY)"
    }

internal fun HomeOutgoingSpec.timelineDiagnosticSummary(): String =
    when (this) {
        // None is matched by equality rather than with is. In DayGroupSlide, a null travelPx
        // prints as "null".
        HomeOutgoingSpec.None -> "None"
        is HomeOutgoingSpec.DayGroupSlide ->
            "DayGroupSlide(direction=$direction,cards=${outgoingCardsAtRest.size},travel=${travelPx?.roundToInt()})"

        is HomeOutgoingSpec.CardStackDissolve ->
            "CardStackDissolve(rect=${backdropRectInWindow.timelineDiagnosticRect()},cards=${cards.size})"
    }

internal fun TimelineTransitionEvent.timelineDiagnosticSummary(): String =
    when (this) {
        is TimelineTransitionEvent.Start -> "Start(entry=${intent.entry})"
        is TimelineTransitionEvent.TargetGeometryReady -> "TargetGeometryReady(rect=${rectInWindow.timelineDiagnosticRect()})"
        is TimelineTransitionEvent.FlyFinished -> "FlyFinished(rect=${landingRect.timelineDiagnosticRect()})"
        is TimelineTransitionEvent.DataReady -> "DataReady(result=$result)"
        is TimelineTransitionEvent.RealCardAligned -> "RealCardAligned"
        is TimelineTransitionEvent.RevealFinished -> "RevealFinished"
        is TimelineTransitionEvent.SettleFinished -> "SettleFinished"
        is TimelineTransitionEvent.Dismiss -> "Dismiss"
        is TimelineTransitionEvent.HomeRestored -> "HomeRestored"
        is TimelineTransitionEvent.Timeout -> "Timeout(kind=$kind)"
        is TimelineTransitionEvent.Cancel -> "Cancel"
    }

/**
 * p0 is initialProgress as a rounded percentage, so 0.333 prints 33. Unlike
 * timelineDiagnosticProgressPercent, it is neither clamped nor bucketed. A missing target in
 * Preparing or a missing landing in Revealing prints its rect as "null".
 */
internal fun TimelineTransitionState.timelineDiagnosticSummary(): String =
    when (this) {
        TimelineTransitionState.Idle -> "Idle"
        is TimelineTransitionState.Preparing ->
            "Preparing(data=$dataReady,target=${target?.rectInWindow.timelineDiagnosticRect()})"

        is TimelineTransitionState.Flying ->
            "Flying(p0=${(initialProgress * 100f).roundToInt()},remaining=$remainingDurationMillis," +
                "target=${target.rectInWindow.timelineDiagnosticRect()},data=$dataReady)"

        is TimelineTransitionState.Resolving ->
            "Resolving(landing=${landing.rectInWindow.timelineDiagnosticRect()})"

        is TimelineTransitionState.Aligning ->
            "Aligning(index=$resolvedIndex,landing=${landing.rectInWindow.timelineDiagnosticRect()})"

        is TimelineTransitionState.Revealing ->
            "Revealing(mode=$mode,landing=${landing?.rectInWindow.timelineDiagnosticRect()})"

        is TimelineTransitionState.Settling -> "Settling(policy=$policy)"

        is TimelineTransitionState.Opened -> "Opened"

        is TimelineTransitionState.Dismissing -> "Dismissing"
    }

/**
 * Progress and homeOutgoingProgress print as rounded percentages, and velocity as whole pixels per
 * second. Null optional fields print as "null", so a missing layout size shows as nullxnull.
 */
internal fun InteractionHandoffSnapshot?.timelineDiagnosticSummary(): String {
    if (this == null) return "null"
    return "kind=$kind,p=${(progress * 100f).roundToInt()}," +
        "velocity=${velocityPxPerSecond.roundToInt()}," +
        "direction=$direction," +
        "rect=${sourceRectInWindow.timelineDiagnosticRect()}," +
        "role=${sourceDepth?.role}," +
        "layout=${sourceLayoutSizePx?.width}x${sourceLayoutSizePx?.height}," +
        "homeP=${homeOutgoingProgress?.let { (it.toFloat() * 100f).roundToInt() }}"
}

/**
 * Top-level fields are separated by spaces, while nested comma lists sit in parentheses so each
 * stays grouped. A null anchorTop prints "null", and motion shows only the base duration.
 */
internal fun TimelineTransitionIntent.timelineDiagnosticSummary(): String =
    "entry=$entry identity=(${identity.timelineDiagnosticIdentity()}) " +
        "source=${source.timelineDiagnosticSummary()} outgoing=${homeOutgoing.timelineDiagnosticSummary()} " +
        "handoff=(${handoff.timelineDiagnosticSummary()}) " +
        "settle=$settle anchorTop=${scrollAnchorTopInWindowPx?.roundToInt()} motion=${motion.baseDurationMillis}"

/**
 * Only StartTimeout, RequestAlign and RequestSettle print a payload; the other effects print just
 * their name.
 */
internal fun TransitionEffect.timelineDiagnosticSummary(): String =
    when (this) {
        is TransitionEffect.StartLoadAround -> "StartLoadAround"
        is TransitionEffect.StartTimeout -> "StartTimeout(kind=$kind,delay=$delayMillis)"
        is TransitionEffect.RequestAlign -> "RequestAlign(index=$index,landing=${landing.rectInWindow.timelineDiagnosticRect()})"
        is TransitionEffect.RequestSettle -> "RequestSettle(policy=$policy)"
        is TransitionEffect.ApplyHomeRestore -> "ApplyHomeRestore"
        TransitionEffect.RemoveOverlay -> "RemoveOverlay"
    }
