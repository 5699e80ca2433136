package unnamed;

import dagger.Provides;

/**
 * Marks SearchComprehensiveViewModel as a Hilt view model in the key set.
 */
public final class SearchComprehensiveViewModelKeyModule {
    @Provides
    public static boolean provide() {
        return true;
    }

    private SearchComprehensiveViewModelKeyModule() {}
}
