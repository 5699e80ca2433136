/*
 * Treats every state except Loading as ready, including states that carry no position.
 */
package com.solnodex.symphony.knowledge.records.timeline.transition.ui

import com.solnodex.symphony.knowledge.records.timeline.TimelineDetailReadyState

internal fun TimelineDetailReadyState.isReady(): Boolean = this !is TimelineDetailReadyState.Loading
