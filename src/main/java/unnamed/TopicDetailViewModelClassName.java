package unnamed;

/**
 * Fully qualified name of TopicDetailViewModel, the key of its view model provider.
 */
public final class TopicDetailViewModelClassName {
    public static String className = "com.solnodex.symphony.note.topic.TopicDetailViewModel";
}
