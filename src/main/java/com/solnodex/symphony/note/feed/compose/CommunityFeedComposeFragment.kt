package com.solnodex.symphony.note.feed.compose

import com.solnodex.symphony.note.feed.NoteFeedFragment

/**
 * Every feed type other than topic or follow maps to CommunityRecommend, including Liked and
 * Publish.
 */
internal fun NoteFeedFragment.FeedType.toNoteListSource(): NoteListSource {
    return when (this) {
        is NoteFeedFragment.FeedType.TopicFeed -> NoteListSource.CommunityTopic
        is NoteFeedFragment.FeedType.FollowFeed -> NoteListSource.CommunityFollow
        else -> NoteListSource.CommunityRecommend
    }
}
