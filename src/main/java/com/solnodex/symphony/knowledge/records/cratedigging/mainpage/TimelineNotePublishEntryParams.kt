/*
 * Carries the album id and image-capture flag used to start note publishing.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

data class TimelineNotePublishEntryParams(
    val albumId: String? = null,
    val shouldCaptureLargeCardImage: Boolean = false
)
