package unnamed;

/**
 * Fully qualified name of NoteFeedViewModel, the key of its entry in the view model key set.
 */
public final class NoteFeedViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.note.feed.NoteFeedViewModel";
}
