package unnamed;

/**
 * Fully qualified name of CommunityFeedViewModel, the key of its view model provider.
 */
public final class CommunityFeedViewModelClassName {
    public static String className = "com.solnodex.symphony.note.feed.CommunityFeedViewModel";
}
