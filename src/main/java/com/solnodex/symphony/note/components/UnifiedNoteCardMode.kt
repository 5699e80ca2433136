/*
 * Holds five card visibility flags: by default the author and topic show and the other three stay
 * hidden.
 */
package com.solnodex.symphony.note.components

data class UnifiedNoteCardMode(
    val showAuthor: Boolean = true,
    val showTopic: Boolean = true,
    val showPublishMeta: Boolean = false,
    val showPrivateStatus: Boolean = false,
    val showReviewStatus: Boolean = false,
)
