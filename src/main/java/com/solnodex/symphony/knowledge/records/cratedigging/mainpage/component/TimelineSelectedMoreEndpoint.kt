/*
 * Wraps a single leading flag, compared by value as a data class.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

internal data class TimelineSelectedMoreEndpoint(
    val leading: Boolean,
)
