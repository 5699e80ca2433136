package unnamed;

/**
 * Fully qualified name of PostVideoDetailsViewModel, the key of its view model provider.
 */
public final class PostVideoDetailsViewModelClassName {
    public static String className = "com.solnodex.symphony.pagecontainer.video.PostVideoDetailsViewModel";
}
