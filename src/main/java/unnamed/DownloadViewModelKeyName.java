package unnamed;

/**
 * Fully qualified name of DownloadViewModel, the key of its entry in the view model key set.
 */
public final class DownloadViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.download.DownloadViewModel";
}
