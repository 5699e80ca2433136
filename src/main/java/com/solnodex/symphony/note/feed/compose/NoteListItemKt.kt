package com.solnodex.symphony.note.feed.compose

import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.CrateDiggingListItem

/**
 * The when has no else branch, so a new CrateDiggingListItem subtype fails to compile until it is
 * mapped here.
 */
internal fun CrateDiggingListItem.toNoteListItem(
    source: NoteListSource,
): NoteListItem = when (val item = this) {
    is CrateDiggingListItem.NoteCardItem -> NoteListItem.NoteCard(
        note = item.card,
        source = source,
    )

    is CrateDiggingListItem.CardItem -> {
        // Only this layout template becomes a topic aggregation card.
        if (item.card.layoutTpl == "phone_topic_community") {
            NoteListItem.TopicAggregationCard(
                card = item.card,
                fixedEpisode = item.fixedEpisode,
            )
        } else {
            // Any other card layout is kept as an unsupported item under its own key.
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
