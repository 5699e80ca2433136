package unnamed;

/**
 * Fully qualified name of NoteFeedViewModel, the key of its view model provider.
 */
public final class NoteFeedViewModelClassName {
    public static String className = "com.solnodex.symphony.note.feed.NoteFeedViewModel";
}
