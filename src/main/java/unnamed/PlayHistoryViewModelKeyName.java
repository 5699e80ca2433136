package unnamed;

/**
 * Fully qualified name of PlayHistoryViewModel, the key of its entry in the view model key set.
 */
public final class PlayHistoryViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.mine.records.PlayHistoryViewModel";
}
