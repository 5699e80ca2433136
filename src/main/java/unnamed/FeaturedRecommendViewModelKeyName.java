package unnamed;

/**
 * Fully qualified name of FeaturedRecommendViewModel, the key of its entry in the view model key set.
 */
public final class FeaturedRecommendViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.pagecontainer.featured.FeaturedRecommendViewModel";
}
