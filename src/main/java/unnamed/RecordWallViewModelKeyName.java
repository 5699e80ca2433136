package unnamed;

/**
 * Fully qualified name of RecordWallViewModel, the key of its entry in the view model key set.
 */
public final class RecordWallViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.mine.mine.recordwall.RecordWallViewModel";
}
