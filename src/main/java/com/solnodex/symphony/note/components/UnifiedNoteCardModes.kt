/*
 * Holds shared preset modes; each preset sets only some flags, and the rest keep the
 * UnifiedNoteCardMode defaults.
 */
package com.solnodex.symphony.note.components

object UnifiedNoteCardModes {
    val topicDetail = UnifiedNoteCardMode(
        showAuthor = true,
        showTopic = false,
    )

    val community = UnifiedNoteCardMode(
        showAuthor = true,
        showTopic = true,
    )

    /**
     * showTopic is left unset here, so the topic still shows alongside the publish, private and
     * review flags.
     */
    val minePublish = UnifiedNoteCardMode(
        showAuthor = false,
        showPublishMeta = true,
        showPrivateStatus = true,
        showReviewStatus = true,
    )

    val minePure = UnifiedNoteCardMode(
        showAuthor = true,
        showTopic = true,
    )
}
