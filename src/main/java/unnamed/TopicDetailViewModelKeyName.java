package unnamed;

/**
 * Fully qualified name of TopicDetailViewModel, the key of its entry in the view model key set.
 */
public final class TopicDetailViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.note.topic.TopicDetailViewModel";
}
