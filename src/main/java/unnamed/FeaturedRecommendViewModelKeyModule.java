package unnamed;

import dagger.Provides;

/**
 * Marks FeaturedRecommendViewModel as a Hilt view model in the key set.
 */
public final class FeaturedRecommendViewModelKeyModule {
    @Provides
    public static boolean provide() {
        return true;
    }

    private FeaturedRecommendViewModelKeyModule() {}
}
