package unnamed;

import dagger.Provides;

/**
 * Marks RecordsCollectionViewModel as a Hilt view model in the key set.
 */
public final class RecordsCollectionViewModelKeyModule {
    @Provides
    public static boolean provide() {
        return true;
    }

    private RecordsCollectionViewModelKeyModule() {}
}
