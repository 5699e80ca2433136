package unnamed;

/**
 * Fully qualified name of TopicSquareViewModel, the key of its view model provider.
 */
public final class TopicSquareViewModelClassName {
    public static String className = "com.solnodex.symphony.note.topic.square.viewmodel.TopicSquareViewModel";
}
