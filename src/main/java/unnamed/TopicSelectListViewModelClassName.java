package unnamed;

/**
 * Fully qualified name of TopicSelectListViewModel, the key of its view model provider.
 */
public final class TopicSelectListViewModelClassName {
    public static String className = "com.solnodex.symphony.note.topic.TopicSelectListViewModel";
}
