/*
 * Models each row of a crate-digging list as one sealed subtype that wraps a card, note, banner,
 * timeline, pager or vinyl model and derives two strings from it. The key pairs a per-kind prefix
 * with the wrapped id, and the content type groups rows that share a layout. Vinyl rows append
 * their position index to the key, so one entity can appear more than once.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardEpisodeModel
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.PersonRecordItemEntity
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteDetailsEntity

/**
 * Sealed, so a `when` over rows must handle every subtype listed here.
 */
sealed class CrateDiggingListItem {
    abstract val key: String
    abstract val contentType: Any?

    data class CardItem(
        val card: CardListDetail,
        val fixedEpisode: CardEpisodeModel? = null,
    ) : CrateDiggingListItem() {
        override val key: String get() = "card_${card.cardId}"
        // Embeds the layout template, so cards sharing a template share a content type while their
        // keys still differ by card id.
        override val contentType: Any get() = "card_${card.layoutTpl}"
    }

    data class BannerCampaignItem(
        val uiModel: BannerCampaignUiModel,
    ) : CrateDiggingListItem() {
        override val key: String get() = "banner_campaign_${uiModel.cardId}"
        /**
         * Unlike the other rows, the type here is the bare template value with no prefix.
         */
        override val contentType: Any get() = uiModel.layoutTpl
    }

    data class TimelineItem(
        val card: CardListDetail,
        val uiModel: TimelineNarrativeModuleUiModel,
    ) : CrateDiggingListItem() {
        /**
         * Including dataKey gives distinct keys for rows that share a card id but carry different
         * data.
         */
        override val key: String get() = "timeline_${uiModel.cardId}_${uiModel.dataKey}"
        override val contentType: Any get() = "timeline_${uiModel.layoutTpl}"
    }

    data class ImmersiveRecordBoxCardItem(
        val cardId: String,
        val layoutTpl: String,
        val pagerData: ImmersiveRecordBoxPagerUiModel,
    ) : CrateDiggingListItem() {
        override val key: String get() = "immersive_record_box_$cardId"
        override val contentType: Any get() = "immersive_record_box"
    }

    data class NoteCardItem(
        val card: NoteDetailsEntity,
    ) : CrateDiggingListItem() {
        override val key: String get() = "note_card_${card.noteId}"
        override val contentType: Any get() = "phone_feed_record_note"
    }

    data class NoteCardEmptyItem(
        val desc: String = "",
    ) : CrateDiggingListItem() {
        /**
         * Both strings are constant, so every empty-state row gets the same key.
         */
        override val key: String get() = "follow_note_card_list_empty"
        override val contentType: Any get() = "follow_note_card_list_empty"
    }

    data class VinylRecordBoxItem(
        val uiModel: RecommendRecordBoxUiModel,
        val index: Int,
    ) : CrateDiggingListItem() {
        /**
         * With contentType "album", entityId 7 and index 3 this yields "vinyl_album_7_3".
         */
        override val key: String get() = "vinyl_${uiModel.contentType}_${uiModel.entityId}_$index"
        override val contentType: Any get() = "vinyl_item_${uiModel.contentType}"
    }

    data class VinylRecordHeader(
        val title: String,
        val index: Int,
    ) : CrateDiggingListItem() {
        override val key: String get() = "vinyl_header_${index}"
        override val contentType: Any get() = "vinyl_header"
    }

    data class VinylTopicItem(
        val record: PersonRecordItemEntity?,
        val index: Int,
        val details: NoteDetailsEntity? = null,
    ) : CrateDiggingListItem() {
        // Prefer the record's data, falling back to the note details when absent.
        override val key: String
            get() {
                // Each field falls back separately, so type may come from details while id comes
                // from record; with both null, index 2 gives "vinyl_null_null_2".
                val type = (record?.contentType ?: details?.contentType)
                val id = record?.entityId ?: details?.noteId
                return "vinyl_${type}_${id}_$index"
            }
        override val contentType: Any
            get() = "vinyl_item_${record?.contentType ?: details?.contentType}"
    }

    data class VinylRecordItem(
        val uiModel: RecommendRecordUiModel,
        val index: Int,
    ) : CrateDiggingListItem() {
        /**
         * Same format as VinylRecordBoxItem, so a box row and a record row with equal type, id and
         * index get equal keys.
         */
        override val key: String get() = "vinyl_${uiModel.contentType}_${uiModel.entityId}_$index"
        override val contentType: Any get() = "vinyl_item_${uiModel.contentType}"
    }
}
