package unnamed;

/**
 * Fully qualified name of ReleaseRatingViewModel, the key of its view model provider.
 */
public final class ReleaseRatingViewModelClassName {
    public static String className = "com.solnodex.symphony.mine.mine.publish.rating.ReleaseRatingViewModel";
}
