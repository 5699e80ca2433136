/*
 * Holds pixel sizes of the base and top overlay source images, and places the overlay at the
 * origin, 400 dp tall.
 */
package com.solnodex.symphony.knowledge.records.collection.share

object RecordCollectionShareBackgroundContract {
    const val BASE_SOURCE_WIDTH_PX = 1206
    const val BASE_SOURCE_HEIGHT_PX = 2622
    const val TOP_OVERLAY_SOURCE_WIDTH_PX = 1207
    const val TOP_OVERLAY_SOURCE_HEIGHT_PX = 1200
    const val TOP_OVERLAY_LEFT_DP = 0
    const val TOP_OVERLAY_TOP_DP = 0
    const val TOP_OVERLAY_HEIGHT_DP = 400
}
