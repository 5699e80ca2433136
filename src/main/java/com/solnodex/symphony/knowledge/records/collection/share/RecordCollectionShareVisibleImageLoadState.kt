/*
 * Tracks whether a visible image is loading, loaded, or shown as the default placeholder.
 */
package com.solnodex.symphony.knowledge.records.collection.share

enum class RecordCollectionShareVisibleImageLoadState {
    Loading,
    Success,
    DefaultPlaceholder,
}
