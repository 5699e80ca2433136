package unnamed;

import dagger.Provides;

/**
 * Marks RecordStoreOwnerActivityViewModel as a Hilt view model in the key set.
 */
public final class RecordStoreOwnerActivityViewModelKeyModule {
    @Provides
    public static boolean provide() {
        return true;
    }

    private RecordStoreOwnerActivityViewModelKeyModule() {}
}
