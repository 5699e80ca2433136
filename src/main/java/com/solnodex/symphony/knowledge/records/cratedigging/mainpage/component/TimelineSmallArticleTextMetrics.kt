/*
 * Holds label, title and body heights as Dp values, compared field by field.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.ui.unit.Dp

internal data class TimelineSmallArticleTextMetrics(
    val labelHeight: Dp,
    val titleHeight: Dp,
    val bodyHeight: Dp,
)
