/*
 * Row types for a mixed search result list, sealed so a when over them can be exhaustive; data
 * classes make rows compare by value.
 */
package com.solnodex.symphony.search.viewmodel

import com.solnodex.symphony.common.data.solnodex.bean.items.card.Action
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity

sealed class ComprehensiveItem {
    data class ArtistTitle(val title: String) : ComprehensiveItem()
    /**
     * Optional fields default to zero, false or null, so only artist and contentType are required.
     */
    data class Artist(
        val artist: RecordEntity,
        val contentType: String?,
        val totalCount: Int = 0,
        val hasMore: Boolean = false,
        val hasRecords: Boolean = false, // Whether this artist has records
        val moreAction: Action? = null
    ) : ComprehensiveItem()
    data class ReleaseTitle(val title: String) : ComprehensiveItem()
    data class Record(val record: RecordEntity, val  pos : Int) : ComprehensiveItem()
    data class BottomActionBar(val title: String) : ComprehensiveItem()
}
