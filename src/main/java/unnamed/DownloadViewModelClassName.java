package unnamed;

/**
 * Fully qualified name of DownloadViewModel, the key of its view model provider.
 */
public final class DownloadViewModelClassName {
    public static String className = "com.solnodex.symphony.download.DownloadViewModel";
}
