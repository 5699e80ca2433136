/*
 * Carries label, title and body strings plus a related-items flag, compared by value.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

internal data class TimelineSmallArticleContent(
    val label: String,
    val title: String,
    val body: String,
    val hasRelatedItems: Boolean,
)
