/*
 * Feeds or tabs a note list loads from; NoteCard keys include the name.
 */
package com.solnodex.symphony.note.feed.compose

enum class NoteListSource {
    CommunityRecommend,
    CommunityFollow,
    CommunityTopic,
    MinePublish,
    MineLiked,
    MineCollection,
    TopicRecommend,
    TopicLatest,
}
