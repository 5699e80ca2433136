package unnamed;

/**
 * Fully qualified name of RecordWallViewModel, the key of its view model provider.
 */
public final class RecordWallViewModelClassName {
    public static String className = "com.solnodex.symphony.mine.mine.recordwall.RecordWallViewModel";
}
