package com.solnodex.symphony.note.feed

/**
 * An exception type whose message communityFeedErrorMessage shows instead of its fallback.
 */
internal class CommunityFeedBackendMessageException(message: String) : Exception(message)
