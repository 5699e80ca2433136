package unnamed;

/**
 * Fully qualified name of MainViewModel, the key of its view model provider.
 */
public final class MainViewModelClassName {
    public static String className = "com.solnodex.symphony.MainViewModel";
}
