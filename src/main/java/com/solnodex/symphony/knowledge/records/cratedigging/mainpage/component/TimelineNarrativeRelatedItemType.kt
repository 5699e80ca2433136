/*
 * Tags a related item as pointing to a release or an artist.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

enum class TimelineNarrativeRelatedItemType {
    RELEASE, ARTIST
}
