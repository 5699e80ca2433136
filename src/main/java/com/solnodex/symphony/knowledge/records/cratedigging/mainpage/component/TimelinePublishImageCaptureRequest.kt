/*
 * Bundles one timeline narrative event with an integer sequence; equal requests need both fields
 * equal.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeEventUiModel

internal data class TimelinePublishImageCaptureRequest(
    val event: TimelineNarrativeEventUiModel,
    val sequence: Int,
)
