/*
 * Colour pair for a timeline card: its background and its label.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.ui.graphics.Color

internal data class TimelineCardStyle(
    val backgroundColor: Color,
    val labelColor: Color,
)
