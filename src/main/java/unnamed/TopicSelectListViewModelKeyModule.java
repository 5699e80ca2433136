package unnamed;

import dagger.Provides;

/**
 * Marks TopicSelectListViewModel as a Hilt view model in the key set.
 */
public final class TopicSelectListViewModelKeyModule {
    @Provides
    public static boolean provide() {
        return true;
    }

    private TopicSelectListViewModelKeyModule() {}
}
