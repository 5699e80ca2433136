package unnamed;

import dagger.Provides;

/**
 * Marks CommunityFeedViewModel as a Hilt view model in the key set.
 */
public final class CommunityFeedViewModelKeyModule {
    @Provides
    public static boolean provide() {
        return true;
    }

    private CommunityFeedViewModelKeyModule() {}
}
