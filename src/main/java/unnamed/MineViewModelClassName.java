package unnamed;

/**
 * Fully qualified name of MineViewModel, the key of its view model provider.
 */
public final class MineViewModelClassName {
    public static String className = "com.solnodex.symphony.mine.mine.MineViewModel";
}
