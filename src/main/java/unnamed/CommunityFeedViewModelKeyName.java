package unnamed;

/**
 * Fully qualified name of CommunityFeedViewModel, the key of its entry in the view model key set.
 */
public final class CommunityFeedViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.note.feed.CommunityFeedViewModel";
}
