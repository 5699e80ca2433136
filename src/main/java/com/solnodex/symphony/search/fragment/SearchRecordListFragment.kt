package com.solnodex.symphony.search.fragment

fun shouldShowRecordFeedbackEntry(
    isFavorite: Boolean,
    isImageSearch: Boolean,
    itemCount: Int,
    feedbackUri: String?,
): Boolean {
    // Favorites never show it; image search needs results and a non-blank URI.
    if (isFavorite) return false
    if (!isImageSearch) return true
    return itemCount > 0 && !feedbackUri.isNullOrBlank()
}
