/*
 * An immutable set of boolean flags for overlay visibility, live-card capture, action enablement,
 * statistics toggling and dismissal.
 */
package com.solnodex.symphony.knowledge.records.collection.share

data class RecordCollectionSharePresentationPolicy(
    val overlayVisible: Boolean,
    val captureLiveCard: Boolean,
    val actionsEnabled: Boolean,
    val actionsVisuallyEnabled: Boolean,
    val statisticsToggleEnabled: Boolean,
    val dismissEnabled: Boolean,
)
