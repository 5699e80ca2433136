package unnamed;

/**
 * Fully qualified name of TeenModeViewModel, the key of its entry in the view model key set.
 */
public final class TeenModeViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.teen.TeenModeViewModel";
}
