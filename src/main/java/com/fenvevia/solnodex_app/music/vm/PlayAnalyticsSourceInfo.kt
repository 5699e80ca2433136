/*
 * Records where playback was started, meaning the page, card and list identifiers and offsets, for
 * analytics. Only sourcePageName is required.
 */
package com.fenvevia.solnodex_app.music.vm

data class PlayAnalyticsSourceInfo(
    val sourcePageName: String,
    val sourceCardType: String? = null,
    val sourceCardName: String? = null,
    val sourceCardId: String? = null,
    val sourceCardOffset: String? = null,
    val listType: String? = null,
    val listName: String? = null,
    val listId: String? = null,
    val listOffset: String? = null,
)
