package unnamed;

import dagger.Provides;

/**
 * Marks TopicDetailViewModel as a Hilt view model in the key set.
 */
public final class TopicDetailViewModelKeyModule {
    @Provides
    public static boolean provide() {
        return true;
    }

    private TopicDetailViewModelKeyModule() {}
}
