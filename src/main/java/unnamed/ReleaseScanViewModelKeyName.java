package unnamed;

/**
 * Fully qualified name of ReleaseScanViewModel, the key of its entry in the view model key set.
 */
public final class ReleaseScanViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.knowledge.scan.ReleaseScanViewModel";
}
