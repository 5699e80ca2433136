package unnamed;

import dagger.Provides;

/**
 * Marks RecordBoxFavoritesViewModel as a Hilt view model in the key set.
 */
public final class RecordBoxFavoritesViewModelKeyModule {
    @Provides
    public static boolean provide() {
        return true;
    }

    private RecordBoxFavoritesViewModelKeyModule() {}
}
