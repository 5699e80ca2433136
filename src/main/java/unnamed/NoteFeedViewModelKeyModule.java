package unnamed;

import dagger.Provides;

/**
 * Marks NoteFeedViewModel as a Hilt view model in the key set.
 */
public final class NoteFeedViewModelKeyModule {
    @Provides
    public static boolean provide() {
        return true;
    }

    private NoteFeedViewModelKeyModule() {}
}
