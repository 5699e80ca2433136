package unnamed;

/**
 * Fully qualified name of RecordBoxFavoritesViewModel, the key of its entry in the view model key set.
 */
public final class RecordBoxFavoritesViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.mine.records.RecordBoxFavoritesViewModel";
}
