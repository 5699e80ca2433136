package com.solnodex.symphony.note.feed.compose

import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardEpisodeModel
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteDetailsEntity

sealed interface NoteListItem {
    val stableKey: String

    data class NoteCard(
        val note: NoteDetailsEntity,
        val source: NoteListSource,
    ) : NoteListItem {
        /**
         * The source is part of the key, so one note listed under two sources gets two distinct
         * keys.
         */
        override val stableKey: String = "note:${note.noteId.orEmpty()}:${source.name}"
    }

    data class TopicAggregationCard(
        val card: CardListDetail,
        val fixedEpisode: CardEpisodeModel? = null,
    ) : NoteListItem {
        /**
         * Without a fixed episode, the key ends in a bare colon.
         */
        override val stableKey: String = "topic-card:${card.cardId}:${fixedEpisode?.entityId.orEmpty()}"
    }

    data class TopicItem(
        val note: NoteDetailsEntity?,
    ) : NoteListItem {
        /**
         * entityId is preferred over noteId. A null note, or one with neither id, yields just
         * "topic-item:".
         */
        override val stableKey: String = "topic-item:${note?.entityId ?: note?.noteId.orEmpty()}"
    }

    data object FollowEmpty : NoteListItem {
        override val stableKey: String = "follow-empty"
    }

    data object PublishEntryHeader : NoteListItem {
        override val stableKey: String = "publish-entry-header"
    }

    data class UnsupportedItem(
        private val rawKey: String,
    ) : NoteListItem {
        override val stableKey: String = "unsupported:$rawKey"
    }

    data class OfflineCleanupFooter(
        val message: String,
        val count: Int,
    ) : NoteListItem {
        /**
         * Count and message are both in the key, so changing either makes it a different item.
         */
        override val stableKey: String = "offline-cleanup-footer:$count:$message"
    }
}
