package com.solnodex.symphony.knowledge.records.timeline.transition.ui

import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.log.LogLevel
import com.solnodex.symphony.knowledge.records.timeline.transition.TimelineTransitionIntent

/**
 * One DEBUG line of the overlay's transition log, in the controller's format: uptime, session,
 * area and action, then the message. Nothing is built when DEBUG logging is off.
 */
internal fun timelineDebug(
    category: String,
    intent: TimelineTransitionIntent,
    action: String,
    message: String,
) {
    if (!DynaLog.shouldLog(LogLevel.DEBUG)) return
    val line = StringBuilder("uptimeMs=")
        .append(System.nanoTime() / 1_000_000L)
        .append(" session=").append(intent.sessionId)
        .append(" area=").append(category)
        .append(" action=").append(action)
    if (message.isNotBlank()) line.append(' ').append(message)
    DynaLog.log(LogLevel.DEBUG, "Timeline2To3", line.toString())
}
