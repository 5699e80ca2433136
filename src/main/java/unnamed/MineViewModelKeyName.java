package unnamed;

/**
 * Fully qualified name of MineViewModel, the key of its entry in the view model key set.
 */
public final class MineViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.mine.mine.MineViewModel";
}
