package unnamed;

import dagger.Provides;

/**
 * Marks TopicSquareViewModel as a Hilt view model in the key set.
 */
public final class TopicSquareViewModelKeyModule {
    @Provides
    public static boolean provide() {
        return true;
    }

    private TopicSquareViewModelKeyModule() {}
}
