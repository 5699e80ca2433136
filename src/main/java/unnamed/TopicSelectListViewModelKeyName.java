package unnamed;

/**
 * Fully qualified name of TopicSelectListViewModel, the key of its entry in the view model key set.
 */
public final class TopicSelectListViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.note.topic.TopicSelectListViewModel";
}
