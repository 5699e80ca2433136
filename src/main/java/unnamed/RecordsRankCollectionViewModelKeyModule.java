package unnamed;

import dagger.Provides;

/**
 * Marks RecordsRankCollectionViewModel as a Hilt view model in the key set.
 */
public final class RecordsRankCollectionViewModelKeyModule {
    @Provides
    public static boolean provide() {
        return true;
    }

    private RecordsRankCollectionViewModelKeyModule() {}
}
