package unnamed;

import dagger.Provides;

/**
 * Marks ReleaseRatingViewModel as a Hilt view model in the key set.
 */
public final class ReleaseRatingViewModelKeyModule {
    @Provides
    public static boolean provide() {
        return true;
    }

    private ReleaseRatingViewModelKeyModule() {}
}
