package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

/**
 * Private to this file; equality and hashing depend only on leading.
 */
private data class TimelineSelectedMoreEndpoint(
    val leading: Boolean,
)
