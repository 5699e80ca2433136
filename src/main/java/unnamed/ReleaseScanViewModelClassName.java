package unnamed;

/**
 * Fully qualified name of ReleaseScanViewModel, the key of its view model provider.
 */
public final class ReleaseScanViewModelClassName {
    public static String className = "com.solnodex.symphony.knowledge.scan.ReleaseScanViewModel";
}
