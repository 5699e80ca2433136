package unnamed;

/**
 * Fully qualified name of FeaturedRecommendViewModel, the key of its view model provider.
 */
public final class FeaturedRecommendViewModelClassName {
    public static String className = "com.solnodex.symphony.pagecontainer.featured.FeaturedRecommendViewModel";
}
