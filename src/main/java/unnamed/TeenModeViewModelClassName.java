package unnamed;

/**
 * Fully qualified name of TeenModeViewModel, the key of its view model provider.
 */
public final class TeenModeViewModelClassName {
    public static String className = "com.solnodex.symphony.teen.TeenModeViewModel";
}
