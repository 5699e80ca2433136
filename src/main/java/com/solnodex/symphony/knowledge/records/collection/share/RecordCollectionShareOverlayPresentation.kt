/*
 * An immutable data class that pairs a share snapshot with its session and request ids and with
 * boolean flags for statistics, re-rendering, WeChat availability, action enablement, dismissal
 * and capture.
 */
package com.solnodex.symphony.knowledge.records.collection.share

internal data class RecordCollectionShareOverlayPresentation(
    val snapshot: RecordCollectionShareSnapshot,
    val sessionId: Long,
    val requestId: Long,
    val isAllGroup: Boolean,
    val showStatistics: Boolean,
    val artifactShowStatistics: Boolean,
    val isReRendering: Boolean,
    val isWechatAvailable: Boolean,
    val actionsEnabled: Boolean,
    val actionsVisuallyEnabled: Boolean,
    val statisticsToggleEnabled: Boolean,
    val dismissEnabled: Boolean,
    val captureEnabled: Boolean,
)
