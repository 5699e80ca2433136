package unnamed;

/**
 * Fully qualified name of TopicSquareViewModel, the key of its entry in the view model key set.
 */
public final class TopicSquareViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.note.topic.square.viewmodel.TopicSquareViewModel";
}
