package unnamed

/**
 * Feature switches of the community feed: [useCompose] picks the Compose feed pages over the
 * View-based ones for the home tabs.
 */
object CommunityFeedFlags {
    const val useCompose: Boolean = false
}
