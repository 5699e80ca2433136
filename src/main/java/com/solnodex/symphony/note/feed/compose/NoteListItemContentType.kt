/*
 * Content type tags: one per NoteListItem kind, plus Placeholder.
 */
package com.solnodex.symphony.note.feed.compose

enum class NoteListItemContentType {
    NoteCard,
    TopicAggregationCard,
    TopicItem,
    FollowEmpty,
    PublishEntryHeader,
    UnsupportedItem,
    OfflineCleanupFooter,
    Placeholder,
}
