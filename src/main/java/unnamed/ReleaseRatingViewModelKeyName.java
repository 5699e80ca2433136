package unnamed;

/**
 * Fully qualified name of ReleaseRatingViewModel, the key of its entry in the view model key set.
 */
public final class ReleaseRatingViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.mine.mine.publish.rating.ReleaseRatingViewModel";
}
