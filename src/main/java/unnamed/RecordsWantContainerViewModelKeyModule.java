package unnamed;

import dagger.Provides;

/**
 * Marks RecordsWantContainerViewModel as a Hilt view model in the key set.
 */
public final class RecordsWantContainerViewModelKeyModule {
    @Provides
    public static boolean provide() {
        return true;
    }

    private RecordsWantContainerViewModelKeyModule() {}
}
