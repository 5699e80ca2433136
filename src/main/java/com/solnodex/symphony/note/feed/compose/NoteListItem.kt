/*
 * Defines the rows a note feed list can show and converts crate digging items into them. Each row
 * carries a stable key that should stay the same for the same content, and differ between distinct
 * rows. Notes, topic cards and topic items are kept for display. Listed kinds the feed does not
 * render become unsupported rows under their own key.
 */
package com.solnodex.symphony.note.feed.compose

import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardEpisodeModel
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteDetailsEntity
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.CrateDiggingListItem

sealed interface NoteListItem {
    val stableKey: String

    data class NoteCard(
        val note: NoteDetailsEntity,
        val source: NoteListSource,
    ) : NoteListItem {
        /**
         * The source name is part of the key, so the same note shown from two sources gets two
         * keys; a null noteId gives "note::CommunityFollow".
         */
        override val stableKey: String = "note:${note.noteId.orEmpty()}:${source.name}"
    }

    data class TopicAggregationCard(
        val card: CardListDetail,
        val fixedEpisode: CardEpisodeModel? = null,
    ) : NoteListItem {
        /**
         * Without a fixed episode the key ends in a colon, for example "topic-card:42:".
         */
        override val stableKey: String = "topic-card:${card.cardId}:${fixedEpisode?.entityId.orEmpty()}"
    }

    data class TopicItem(
        val note: NoteDetailsEntity?,
    ) : NoteListItem {
        /**
         * Uses entityId when present, otherwise noteId; a null note yields just "topic-item:".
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
         * The count and message are part of the key, so a footer whose count changes from 3 to 4
         * counts as a new row.
         */
        override val stableKey: String = "offline-cleanup-footer:$count:$message"
    }
}

/**
 * Only note cards, topic-community cards, vinyl topics and empty-follow items map to displayable
 * rows; each other listed kind becomes UnsupportedItem using the item's own key.
 */
internal fun CrateDiggingListItem.toNoteListItem(
    source: NoteListSource,
): NoteListItem = when (val item = this) {
    is CrateDiggingListItem.NoteCardItem -> NoteListItem.NoteCard(
        note = item.card,
        source = source,
    )

    is CrateDiggingListItem.CardItem -> {
        // The layout template string alone decides the case: any other template, even on the same
        // card type, falls to UnsupportedItem.
        if (item.card.layoutTpl == "phone_topic_community") {
            NoteListItem.TopicAggregationCard(
                card = item.card,
                fixedEpisode = item.fixedEpisode,
            )
        } else {
            NoteListItem.UnsupportedItem(item.key)
        }
    }

    is CrateDiggingListItem.VinylTopicItem -> NoteListItem.TopicItem(item.details)

    is CrateDiggingListItem.NoteCardEmptyItem -> NoteListItem.FollowEmpty

    is CrateDiggingListItem.BannerCampaignItem,
    is CrateDiggingListItem.ImmersiveRecordBoxCardItem,
    is CrateDiggingListItem.TimelineItem,
    is CrateDiggingListItem.VinylRecordHeader,
    is CrateDiggingListItem.VinylRecordItem,
    is CrateDiggingListItem.VinylRecordBoxItem -> NoteListItem.UnsupportedItem(item.key)
}
