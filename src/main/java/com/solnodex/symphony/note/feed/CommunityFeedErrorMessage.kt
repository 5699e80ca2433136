/*
 * Returns a CommunityFeedBackendMessageException's non-blank message, and otherwise the given
 * fallback text.
 */
package com.solnodex.symphony.note.feed

internal fun communityFeedErrorMessage(
    error: Throwable,
    fallback: String
): String {
    // Any other Throwable gives an empty string here, even one with a message, so it always ends
    // in the fallback.
    val backendError = (error as? CommunityFeedBackendMessageException)?.message.orEmpty()
    return backendError.takeIf { it.isNotBlank() } ?: fallback
}
