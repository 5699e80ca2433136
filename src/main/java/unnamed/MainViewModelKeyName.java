package unnamed;

/**
 * Fully qualified name of MainViewModel, the key of its entry in the view model key set.
 */
public final class MainViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.MainViewModel";
}
