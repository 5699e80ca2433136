package unnamed;

/**
 * Fully qualified name of RecordBoxFavoritesViewModel, the key of its view model provider.
 */
public final class RecordBoxFavoritesViewModelClassName {
    public static String className = "com.solnodex.symphony.mine.records.RecordBoxFavoritesViewModel";
}
