package unnamed;

import dagger.Provides;

/**
 * Marks RankListViewModel as a Hilt view model in the key set.
 */
public final class RankListViewModelKeyModule {
    @Provides
    public static boolean provide() {
        return true;
    }

    private RankListViewModelKeyModule() {}
}
