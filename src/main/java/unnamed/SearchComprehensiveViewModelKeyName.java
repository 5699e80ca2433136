package unnamed;

/**
 * Fully qualified name of SearchComprehensiveViewModel, the key of its entry in the view model key set.
 */
public final class SearchComprehensiveViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.search.viewmodel.SearchComprehensiveViewModel";
}
