package unnamed;

/**
 * Fully qualified name of PostVideoDetailsViewModel, the key of its entry in the view model key set.
 */
public final class PostVideoDetailsViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.pagecontainer.video.PostVideoDetailsViewModel";
}
